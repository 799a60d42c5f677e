/*
 * Queries product prices through the older SkuDetails API of the Play Billing Library and reports
 * them through one callback. queryProducts splits the requested IDs into an in-app list and a
 * subscription list, then starts one query per type. Each type's progress lives in a
 * QueryProductsLegacyResultPerType record in a LegacyProductCache created for that call. After
 * each type finishes, or is skipped for having no IDs, dispatchResultsIfReady checks both records.
 * Only when both are done does it merge them into a QueryCallbackData and post the delivery
 * through mainHandler.
 */
package com.ellevik.teameet.googlepay.handler.product.legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;

import java.util.ArrayList;
import java.util.List;

import app.billing.cache.LegacyProductCache;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import billing.PurchaseAcknowledger;

import pay.FailedResult;
import pay.product.ProductQueryCallback;
import pay.product.QueryProductParam;

import query.ProductQueryHandler;
import query.QueryProductsParams;

/**
 * 旧版本的商品信息查询
 */
public class LegacyProductQueryHandler extends PurchaseAcknowledger implements ProductQueryHandler {
    @NonNull
    private GooglePayProductInfo toProductInfo(String productType, @NonNull SkuDetails skuDetails) {
        GooglePayProductInfo productInfo = new GooglePayProductInfo(null, skuDetails);
        productInfo.setProductId(skuDetails.getSku());
        productInfo.setProductType(productType);
        productInfo.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        productInfo.setFormattedPrice(skuDetails.getPrice());
        productInfo.setBillingPeriod(skuDetails.getSubscriptionPeriod());
        return productInfo;
    }

    /**
     * Collects the merged outcome of both types before delivery. products stays null until the
     * first SkuDetails is added, and error holds the last failure that was filled in.
     */
    private static class QueryCallbackData {
        private FailedResult error;

        private List<GooglePayProductInfo> products;

        public FailedResult getError() {
            return error;
        }

        public List<GooglePayProductInfo> getProducts() {
            return products;
        }

        public void setError(FailedResult error) {
            this.error = error;
        }

        public void setProducts(List<GooglePayProductInfo> products) {
            this.products = products;
        }
    }

    /**
     * Returns early while either type is still IDLE or QUERYING, so it can be called after every
     * state change. Example: inapp has IDs and subs has none. The subs NO_NEED_TO_QUERY call
     * returns here because inapp is still QUERYING, and the later inapp completion passes both
     * checks.
     */
    private void dispatchResultsIfReady(@NonNull LegacyProductCache productCache,
                                        @Nullable ProductQueryCallback<GooglePayProductInfo> callback) {
        if (!QueryProductsLegacyResultPerType.State.isQueryDone(productCache.getOrCreate("inapp").getState())) {
            return;
        }
        // When both lists are empty, the first call (from inapp) stops here because subs is still
        // IDLE. The second call passes and delivers no products and no error.
        if (!QueryProductsLegacyResultPerType.State.isQueryDone(productCache.getOrCreate("subs").getState())) {
            return;
        }
        //2个商品类型都查询完成后才回调
        QueryCallbackData callbackData = new QueryCallbackData();
        fillCallbackData("inapp", callbackData, productCache.getOrCreate("inapp"));
        fillCallbackData("subs", callbackData, productCache.getOrCreate("subs"));
        // Delivery is posted through mainHandler rather than run inline, so the callback does not
        // run inside queryProducts or inside the billing listener itself.
        mainHandler.post(() -> deliverResult(callback, callbackData));
    }

    private void fillCallbackData(String productType,
                                  @NonNull QueryCallbackData callbackData,
                                  @NonNull QueryProductsLegacyResultPerType qprl) {
        // A skipped type (NO_NEED_TO_QUERY) adds nothing; only a finished query has a
        // BillingResult to read.
        if (qprl.getState() != QueryProductsLegacyResultPerType.State.QUERY_FINISH) {
            return;
        }

        BillingResult billingResult = qprl.getBillingResult();
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        FileLogger.debug(tag, "fillQueryProductsCallbackData : responseCode=" + responseCode +
            ",message=" + debugMessage);
        // Only response code 0 counts as success; any other code records an error. Null entries in
        // the returned list are ignored.
        if (responseCode == 0) {
            List<SkuDetails> skuDetailsList = qprl.getSkuDetailsList();
            if (CollectionUtils.isListNotEmpty(skuDetailsList)) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails == null) {
                        continue;
                    }

                    GooglePayProductInfo productInfo = toProductInfo(productType, skuDetails);
                    List<GooglePayProductInfo> productResultList = callbackData.getProducts();
                    // The list is created lazily, so if neither type returns any SkuDetails the
                    // delivered product list is null rather than empty.
                    if (productResultList == null) {
                        productResultList = new ArrayList<>();
                        callbackData.setProducts(productResultList);
                    }
                    productResultList.add(productInfo);
                }
            }
        } else {
            // This runs once per failed type. When both types fail, the subs error is filled
            // second and replaces the inapp one.
            callbackData.setError(createResult("QueryProductsFailed",
                responseCode, debugMessage));
        }
    }

    /**
     * An error wins over any products. If inapp succeeds but subs fails, only onError is called
     * and the inapp products are dropped. With a null callback the result is discarded.
     */
    private static void deliverResult(ProductQueryCallback<GooglePayProductInfo> callback,
                                      QueryCallbackData callbackData) {
        if (callback != null) {
            FailedResult failedResult = callbackData.getError();
            if (failedResult != null) {
                callback.onError(failedResult);
            } else {
                callback.onProductsLoaded(callbackData.getProducts());
            }
        }
    }

    /**
     * Stores the billing response on the type's record. The state must be QUERY_FINISH before
     * dispatching, or the readiness check would still see QUERYING and skip delivery.
     */
    private void onQueryFinished(QueryProductsLegacyResultPerType qprl,
                                 LegacyProductCache productCache,
                                 ProductQueryCallback<GooglePayProductInfo> callback,
                                 BillingResult billingResult,
                                 List skuDetailsList) {
        qprl.setState(QueryProductsLegacyResultPerType.State.QUERY_FINISH);
        qprl.setBillingResult(billingResult);
        qprl.setSkuDetailsList(skuDetailsList);
        //若另一种商品类型(inapp或者subs)尚未查询完成，则暂不回调
        dispatchResultsIfReady(productCache, callback);
    }

    private void queryProductsOfType(@NonNull BillingClient billingClient,
                                     @NonNull LegacyProductCache productCache,
                                     String productType,
                                     @NonNull List<String> productIds,
                                     @Nullable ProductQueryCallback<GooglePayProductInfo> callback) {
        QueryProductsLegacyResultPerType qprl = productCache.getOrCreate(productType);
        // An empty ID list skips the network query but still runs a readiness check, because the
        // other type may already be done.
        if (!CollectionUtils.isListNotEmpty(productIds)) {
            qprl.setState(QueryProductsLegacyResultPerType.State.NO_NEED_TO_QUERY);
            dispatchResultsIfReady(productCache, callback);
        } else {
            SkuDetailsParams unifierParams = SkuDetailsParams.newBuilder().setType(productType)
                .setSkusList(productIds).build();
            // QUERYING is set before the async call, so a readiness check triggered by the other
            // type waits for this one.
            qprl.setState(QueryProductsLegacyResultPerType.State.QUERYING);
            billingClient.querySkuDetailsAsync(unifierParams, (billingResult, skuDetailsList) -> {
                onQueryFinished(qprl, productCache, callback, billingResult, skuDetailsList);
            });
        }
    }

    @Override
    public void queryProducts(@NonNull BillingClient billingClient, @NonNull QueryProductsParams params) {
        FileLogger.debug(tag, "queryProducts : queryProductParams=" + params.getProductParams());
        // Each call gets its own cache, so two queryProducts calls do not share per-type records.
        LegacyProductCache productCache = new LegacyProductCache();
        List<String> inAppProductIds = new ArrayList<>();
        List<String> subsProductIds = new ArrayList<>();
        // Each ID goes into exactly one list, chosen by isSubscription; duplicate IDs are passed
        // through unchanged.
        for (QueryProductParam productParam : params.getProductParams()) {
            boolean isSubscription = productParam.isSubscription();
            String productId = productParam.getProductId();
            if (isSubscription) {
                subsProductIds.add(productId);
            } else {
                inAppProductIds.add(productId);
            }
        }

        //分别查询一次性商品以及订阅商品
        queryProductsOfType(billingClient, productCache, "inapp",
            inAppProductIds,
            params.getCallback());
        // inapp is started first. With both lists empty, the combined result is delivered only
        // after this second call.
        queryProductsOfType(billingClient, productCache, "subs",
            subsProductIds,
            params.getCallback());
    }
}
