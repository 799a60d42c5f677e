// Stand-in for Google Play Billing (com.android.billingclient), which no registry serves: called members only.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike Play Billing, a missing purchase token is accepted here rather than rejected.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
