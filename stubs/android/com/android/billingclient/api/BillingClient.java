// Stand-in for Google Play Billing (com.android.billingclient), which no registry serves: called members only.
// There is no store behind it, so it answers UNPAID: a billing flow launches and then ends with USER_CANCELED
// and no purchase. A test may hand the store one purchase with setNextPurchase; the next flow then delivers it
// (stamped with the flow's obfuscated account id and product), and it stays owned until acknowledged. A test may
// also leave an owned, unacknowledged purchase in the store with addOwnedPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
        String PRODUCT_DETAILS = "fff";
    }

    /** Purchases the store holds for this device (all clients share them, like the real store). */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static Purchase nextPurchase;
    /** The store's catalogue: products as the developer console would list them. */
    private static final java.util.Map<String, ProductDetails> CATALOGUE = new java.util.LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean flowRunning;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests: the purchase the next billing flow ends with (null: flows end without a purchase). */
    public static synchronized void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    /** For tests: a purchase the store already holds for this device (e.g. bought before the app could acknowledge it). */
    public static synchronized void addOwnedPurchase(Purchase purchase) {
        OWNED.add(purchase);
    }

    /** For tests and the start-up: put a product into the store's catalogue (price in micros, e.g. 9990000). */
    public static synchronized void addProduct(String productId, String productType, long priceAmountMicros,
                                               String currencyCode, String billingPeriod) {
        String formatted = java.util.Currency.getInstance(currencyCode).getSymbol()
                + java.math.BigDecimal.valueOf(priceAmountMicros, 6).stripTrailingZeros().toPlainString();
        CATALOGUE.put(productId, new ProductDetails(productId, productType, priceAmountMicros, currencyCode, formatted, billingPeriod));
    }

    /** For tests: forget every owned purchase, any pending one and the catalogue. */
    public static synchronized void resetStore() {
        nextPurchase = null;
        OWNED.clear();
        CATALOGUE.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (flowRunning) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "a billing flow is already running");
        }
        String productId = null;
        if (!params.getProductDetailsParamsList().isEmpty()) {
            productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        } else if (params.getSkuDetails() != null) {
            productId = params.getSkuDetails().getSku();
        }
        if (productId == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        flowRunning = true;
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = nextPurchase;
            nextPurchase = null;
        }
        final String finalProductId = productId;
        // The store's sheet answers once the launch call has returned to the app and its own posts ran.
        mainHandler.post(() -> mainHandler.post(() -> {
            flowRunning = false;
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "no purchase"), null);
                return;
            }
            Purchase delivered = stamp(purchase, params.getObfuscatedAccountId(), finalProductId);
            synchronized (BillingClient.class) {
                OWNED.add(delivered);
            }
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(delivered));
        }));
        return result(BillingResponseCode.OK, "");
    }

    /** The store keeps the flow's account id and product on the purchase it makes. */
    private static Purchase stamp(Purchase purchase, String obfuscatedAccountId, String productId) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            if (obfuscatedAccountId != null && !json.has("obfuscatedAccountId")) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            if (!json.has("productId")) {
                json.put("productId", productId);
            }
            return new Purchase(json.toString(), purchase.getSignature());
        } catch (JSONException e) {
            return purchase;
        }
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.getProductType(), responseListener);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : OWNED) {
                if (productType == null || productType.equals(purchase.json().optString("productType", productType))) {
                    owned.add(purchase);
                }
            }
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(code, ""), ready ? owned : new ArrayList<>()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (int i = 0; i < OWNED.size(); i++) {
                Purchase purchase = OWNED.get(i);
                if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        OWNED.set(i, new Purchase(json.toString(), purchase.getSignature()));
                        code = BillingResponseCode.OK;
                    } catch (JSONException e) {
                        code = BillingResponseCode.ERROR;
                    }
                    break;
                }
            }
        }
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        }
        int finalCode = code;
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(finalCode, "")));
    }

    /** Answers the asked products the catalogue holds under the asked type; unknown ids are left out. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                ProductDetails known = CATALOGUE.get(product.getProductId());
                if (known != null && known.getProductType().equals(product.getProductType())) {
                    details.add(known);
                }
            }
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result(code, ""), ready ? details : new ArrayList<>()));
    }

    /** Legacy details carry prices the stand-in doesn't have: it answers no legacy details. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(code, ""), new ArrayList<>()));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
