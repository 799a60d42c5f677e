package com.telnevio.weldefen.main.data.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 限制区域限制信息
 */
public class LimitedRegionInfo implements Serializable {
    private static final long serialVersionUID = 8823475066267291357L;

    /**
     * 是否是限制区域
     */
    @SerializedName("garroFen")
    private int garroFen;

    /**
     * Raw value of the "garroFen" key. No mapping to a boolean is done here, and a missing key
     * reads as 0.
     */
    public int getGarroFen() {
        return garroFen;
    }

    public void setGarroFen(int garroFen) {
        this.garroFen = garroFen;
    }
}
