/*
 * Serializable holder for the outcome of a purchase verification. It splits purchase tokens into
 * receipts that passed and receipts that failed.
 */
package com.telnevio.weldefen.main.pay;

import java.io.Serializable;
import java.util.List;

public class VerifyPurchaseResult implements Serializable {
    private static final long serialVersionUID = -7371321267134210707L;

    /**
     * One verified purchase, identified only by its purchase token; it is serializable so it
     * travels inside the outer result.
     */
    public static final class Receipt implements Serializable {
        private static final long serialVersionUID = -5645549181030928651L;

        private String purchaseToken;

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        @Override
        public String toString() {
            return "Receipt{" +
                    "purchaseToken='" + purchaseToken + '\'' +
                    '}';
        }
    }

    /**
     * Both lists are null until a setter assigns them, and the setters store the given list
     * itself, so a caller that keeps the list sees later changes.
     */
    private List<Receipt> successReceipts;
    private List<Receipt> failedReceipts;

    public List<Receipt> getFailedReceipts() {
        return failedReceipts;
    }

    public List<Receipt> getSuccessReceipts() {
        return successReceipts;
    }

    public void setFailedReceipts(List<Receipt> failedReceipts) {
        this.failedReceipts = failedReceipts;
    }

    public void setSuccessReceipts(List<Receipt> successReceipts) {
        this.successReceipts = successReceipts;
    }

    @Override
    public String toString() {
        return "VerifyPurchaseResult{" +
                "successReceipts=" + successReceipts +
                ", failedReceipts=" + failedReceipts +
                '}';
    }
}
