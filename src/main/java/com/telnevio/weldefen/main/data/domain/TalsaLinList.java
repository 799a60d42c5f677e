/*
 * Gson target for a batch of entries: the list comes from the JSON key freeStyleMagicList, and
 * total is read separately, so total need not equal the list size.
 */
package com.telnevio.weldefen.main.data.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TalsaLinList implements Serializable {

    private static final long serialVersionUID = 1300671725903501611L;

    public List<TalsaLin> getTalsaLinList() {
        return talsaLinList;
    }

    public int getTotal() {
        return total;
    }

    public void setTalsaLinList(List<TalsaLin> talsaLinList) {
        this.talsaLinList = talsaLinList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @SerializedName("freeStyleMagicList")
    private List<TalsaLin> talsaLinList;
    private int total;
}
