/*
 * Drives Google Play purchases for a billing request and processes the purchase updates that the
 * client reports. launchFlow picks one of two paths for each request. Requests whose product
 * carries a SKU detail go to a fallback flow that is created on first use. All other requests
 * build product details parameters here and launch through the base class. handlePurchases keeps
 * only purchased, unacknowledged items and acknowledges them. It then hands the outcome to
 * handleAcknowledgeResult, which reports either the acknowledged results or the first failure to
 * the pay listener.
 */
package billing2;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import billing.PurchaseMapper;

import fallback.FallbackBillingFlow;


import pay.FailedResult;
import pay.PayListener;

import purchase.PurchaseResult;

public class GooglePlayBilling extends BillingFlowBase implements BillingCallback {
    /**
     * Null until getFallbackBilling first needs it, then reused for every later SKU-detail
     * request.
     */
    private BillingFlowBase fallbackBilling;

    /**
     * Decides the path in launchFlow: a non-null SKU detail on the product sends the request to
     * the fallback flow.
     */
    private boolean hasSkuDetail(@NonNull app.billing.BillingRequest payInfo) {
        return payInfo.getProduct().getSkuDetail() != null;
    }

    private BillingFlowBase getFallbackBilling() {
        if (fallbackBilling == null) {
            fallbackBilling = new FallbackBillingFlow();
        }
        return fallbackBilling;
    }

    /**
     * Success wins over failure. If any acknowledgement succeeded, only the successful purchase
     * results are reported and the failures are ignored. Otherwise, the first failed entry's code
     * and message become the error. If there are no failed entries either, a generic GooglePay
     * result with code 0 is sent.
     */
    private void handleAcknowledgeResult(PayListener payListener, AllAcknowledgeResult allAcknowledgeResult) {
        FileLogger.debug(tag, "dealPurchasesResult onAcknowledgePurchaseResponse : allAcknowledgeResult=" + allAcknowledgeResult);
        List<AcknowledgeResult> acknowledgeResultList = allAcknowledgeResult.getSuccessList();
        if (CollectionUtils.isListNotEmpty(acknowledgeResultList)) {
            List<PurchaseResult> recordList = new ArrayList<>();
            for (AcknowledgeResult acknowledgeResult : acknowledgeResultList) {
                // 组装查询结果
                recordList.add(acknowledgeResult.getPaySuccessResult());
            }
            payListener.onProductsQueried(recordList);
        } else {
            FailedResult failedResult = null;
            List<AcknowledgeResult> failList = allAcknowledgeResult.getFailedList();
            if (CollectionUtils.isListNotEmpty(failList)) {
                AcknowledgeResult firstFailed = failList.get(0);
                int responseCode = firstFailed.getResponseCode();
                String message = firstFailed.getMessage();
                failedResult = createResult("BillingFailed", responseCode, message);
            }
            if (failedResult == null) {
                failedResult = new FailedResult("GooglePay", 0, null);
            }
            payListener.onPayFailed(failedResult);
        }
    }

    /**
     * Only logs whether the launch started. On this class's own path, failures have already been
     * sent to the request's callback by startBillingFlow or launchBillingFlow.
     */
    @Override
    public void launchFlow(@NonNull BillingClient client, @NonNull BillingRequest request) {
        boolean launchBillingFlowSuccess;
        // 如果有SkuDetail值，则走原来的兜底接口
        if (hasSkuDetail(request.getPayInfo())) {
            launchBillingFlowSuccess = getFallbackBilling().startBillingFlow(client, request);
        } else {
            launchBillingFlowSuccess = startBillingFlow(client, request);
        }
        FileLogger.debug(tag, "launchBillingFlow : launchBillingFlowSuccess=" + launchBillingFlowSuccess);
    }

    /**
     * Outcome by response code: OK with at least one qualifying item leads to acknowledgement. OK
     * with none, including a null or empty list, fails with code 1002. USER_CANCELED only releases
     * the listener. Any other code fails with that code and the client's debug message.
     */
    @Override
    public void handlePurchases(@NonNull BillingClient client, @NonNull BillingResult result,
                               @Nullable List<Purchase> purchases,
                               @NonNull PayListener payListener) {
        int responseCode = result.getResponseCode();
        String message = result.getDebugMessage();
        FileLogger.debug(tag, "dealPurchasesResult : responseCode=" + responseCode + ",message=" + message);
        FailedResult failedResult;
        // Raw List because it holds mapped purchase records rather than Purchase objects; it stays
        // null unless the client returned purchases.
        List requestedPurchases = null;
        // On OK, a purchase is kept only if it is in the PURCHASED state and not yet
        // acknowledged.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // 需要筛选出未确认的商品
            if (CollectionUtils.isListNotEmpty(purchases)) {
                requestedPurchases = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // 需要筛选出购买成功且未确认的商品
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                        requestedPurchases.add(PurchaseMapper.toPurchaseRecord(purchase));
                    }
                }
            }
            // 针对未确认的商品进行确认操作
            if (CollectionUtils.isListNotEmpty(requestedPurchases)) {
                // When the listener is not ready, the purchases stay unacknowledged and the
                // listener gets no callback at all, neither success nor failure.
                if (payListener.isReady()) {
                    payListener.onConnected();
                    // 进行确认操作
                    acknowledgePurchases(client, requestedPurchases, allResult -> handleAcknowledgeResult(payListener, allResult));
                } else {
                    FileLogger.debug(tag, "dealPurchasesResult : no need to acknowledge purchase");
                }
            } else {
                // Example: OK with a single PENDING purchase filters down to an empty list, so the
                // listener gets BillingFailed with code 1002 rather than a success.
                failedResult = createResult("BillingFailed", 1002, "purchases result is empty");
                payListener.onPayFailed(failedResult);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            payListener.release();
        } else {
            failedResult = createResult("BillingFailed", responseCode, message);
            payListener.onPayFailed(failedResult);
        }
    }

    @Override
    protected boolean startBillingFlow(@NonNull BillingClient client, @NonNull BillingRequest request) {
        FileLogger.debug(tag, "launchBillingFlowInternal : payInfo=" + request.getCallback());
        FailedResult failedResult;
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        app.billing.BillingRequest payInfo = request.getPayInfo();
        ProductDetails productDetails = payInfo.getProduct().getProductDetails();
        if (productDetails != null) {
            BillingFlowParams.ProductDetailsParams productDetailsParams;
            // spu=subs表示订阅商品
            if ("subs".equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                // Subscriptions are launched with the first offer's token. Other product types,
                // and subscriptions with no offer list, are built without a token.
                productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                        .build();
            } else {
                productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build();
            }
            list.add(productDetailsParams);
        } else {
            FailedResult failedResult1 = createResult("LaunchBillingFlowFailed", 1000, "product is null");
            notifyFailure(request.getCallback(), failedResult1);
            return false;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(list)
                .setObfuscatedAccountId(payInfo.getObfuscatedId())
                .build();
        Activity activity = request.getActivity();
        // The activity is read only after the params are built. By then, cancel may have cleared
        // it or the screen may be closing.
        if (activity == null || activity.isFinishing()) {
            FileLogger.error(tag, "launchBillingFlowInternal : activity is null");
            failedResult = createResult("LaunchBillingFlowFailed", 1001, "launch activity is null");
            notifyFailure(request.getCallback(), failedResult);
            return false;
        }

        return launchBillingFlow(client, activity, billingFlowParams, request.getCallback());
    }
}
