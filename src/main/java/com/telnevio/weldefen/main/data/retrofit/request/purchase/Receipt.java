/*
 * Serializable holder for one purchase token string, set at construction and replaceable through
 * its setter, with a fixed serialVersionUID so serialized forms stay readable.
 */
package com.telnevio.weldefen.main.data.retrofit.request.purchase;

import java.io.Serializable;

public class Receipt implements Serializable {
    private static final long serialVersionUID = -7009652894993776649L;

    private String purchaseToken;

    public Receipt(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
