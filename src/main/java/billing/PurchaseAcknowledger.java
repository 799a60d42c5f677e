/*
 * Acknowledges a batch of Play Billing purchases and reports when the responses counted for the
 * batch reach its size. acknowledgePurchases sends one asynchronous acknowledgePurchase request
 * per purchase token. Each response goes to onAcknowledgeResponse, which files it in the success
 * or failed list by response code and then calls checkAndCallbackAcknowledge to compare both list
 * sizes with the batch size. Both lists are created per batch, shared by all of that batch's
 * callbacks and exposed through the AllAcknowledgeResult handed to the AcknowledgeCallback.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

import pay.FailedResult;
import purchase.PurchaseResult;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

public class PurchaseAcknowledger {

    protected final String tag = getClass().getSimpleName();

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    // ===== acknowledge ====

    private void checkAndCallbackAcknowledge(int allAcknowledgeResultSize,
                                             @NonNull AcknowledgeCallback acknowledgeCallback,
                                             @NonNull AllAcknowledgeResult allAcknowledgeResult) {
        int acknowledgeSuccessListSize = CollectionUtils.listSize(allAcknowledgeResult.getSuccessList());
        int acknowledgeFailedListSize = CollectionUtils.listSize(allAcknowledgeResult.getFailedList());
        int allSize = acknowledgeSuccessListSize + acknowledgeFailedListSize;

        FileLogger.debug(tag, "checkAndCallbackAcknowledgePurchase : acknowledgeSuccessListSize=" + acknowledgeSuccessListSize + ",acknowledgeFailedListSize=" + acknowledgeFailedListSize + ",allSize=" + allSize + ",allAcknowledgeResultSize=" + allAcknowledgeResultSize);

        // receive all acknowledge result
        if (allSize >= allAcknowledgeResultSize) {
            // Fires once the filed responses reach the batch size. With 3 purchases, responses 1
            // and 2 give allSize 1 and 2 and do nothing, and response 3 gives 3 and calls back
            // with all three results. If a response never arrives, the callback is not called.
            acknowledgeCallback.onResult(allAcknowledgeResult);
        }

    }

    /**
     * 确认内购的回调
     *
     * @param acknowledgeSuccessList   确认成功列表
     * @param paySuccessResult         支付成功对象
     * @param acknowledgeFailedList    确认失败列表
     * @param allAcknowledgeResultSize 所有确认回执的数量
     * @param acknowledgeCallback      确认内购的回调
     * @param allAcknowledgeResult     所有的确认回执对象
     * @param consumeResponseResult    BillingResult
     */
    private void onAcknowledgeResponse(List<AcknowledgeResult> acknowledgeSuccessList, PurchaseResult paySuccessResult, List<AcknowledgeResult> acknowledgeFailedList, int allAcknowledgeResultSize, AcknowledgeCallback acknowledgeCallback, AllAcknowledgeResult allAcknowledgeResult, BillingResult consumeResponseResult) {
        int responseCode = consumeResponseResult.getResponseCode();
        String message = consumeResponseResult.getDebugMessage();

        FileLogger.debug(tag, "acknowledgePurchase onAcknowledgePurchaseResponse: responseCode=" + responseCode + ",message=" + message);

        // Both branches build the same AcknowledgeResult and differ only in the target list, so
        // failed entries keep their response code and debug message for the caller.
        if (responseCode == BillingClient.BillingResponseCode.OK) {  // Acknowledge succeeded
            AcknowledgeResult consumeSuccessResult = new AcknowledgeResult(paySuccessResult, responseCode, message);
            acknowledgeSuccessList.add(consumeSuccessResult);
        } else {  // Acknowledge failed
            AcknowledgeResult consumeFailedResult = new AcknowledgeResult(paySuccessResult, responseCode, message);
            acknowledgeFailedList.add(consumeFailedResult);
        }

        checkAndCallbackAcknowledge(allAcknowledgeResultSize, acknowledgeCallback, allAcknowledgeResult);
    }

    /**
     * 确认内购
     *
     * @param billingClient       BillingClient
     * @param paySuccessResultList 支付的对象
     */
    protected void acknowledgePurchases(@NonNull BillingClient billingClient, @NonNull List<PurchaseResult> paySuccessResultList, @NonNull AcknowledgeCallback acknowledgeCallback) {
        FileLogger.debug(tag, "acknowledgePurchase : paySuccessResultList=" + paySuccessResultList);

        // When isListNotEmpty is false, no request is sent and acknowledgeCallback is not called.
        if (CollectionUtils.isListNotEmpty(paySuccessResultList)) {
            // Captured once before the loop; each request's lambda closes over this size and the
            // same two lists, so every response of the batch feeds one shared result.
            int allAcknowledgeResultSize = CollectionUtils.listSize(paySuccessResultList); // 所有业务回执大小
            List<AcknowledgeResult> acknowledgeSuccessList = new ArrayList<>(); // 确认成功列表
            List<AcknowledgeResult> acknowledgeFailedList = new ArrayList<>();  // 确认失败列表

            AllAcknowledgeResult allAcknowledgeResult = new AllAcknowledgeResult(acknowledgeSuccessList, acknowledgeFailedList); // 全部的确认回执结果

            for (PurchaseResult paySuccessResult : paySuccessResultList) {
                // Only the purchase token identifies which purchase to acknowledge.
                AcknowledgePurchaseParams acknowledgeParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(paySuccessResult.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(
                        acknowledgeParams,
                        consumeResult -> onAcknowledgeResponse(acknowledgeSuccessList, paySuccessResult, acknowledgeFailedList, allAcknowledgeResultSize, acknowledgeCallback, allAcknowledgeResult, consumeResult));
            }
        }
    }

    /**
     * Builds a failure record with "GooglePay" as its fixed first argument, followed by the
     * caller's code and debug values.
     */
    protected FailedResult createResult(String code, int debugCode, String debugMsg) {
        return new FailedResult("GooglePay", code, debugCode, debugMsg);
    }


    protected boolean isFeatureSupported(@NonNull BillingClient billingClient, @NonNull String feature) {
        // Any response code other than OK reads as unsupported.
        return billingClient.isFeatureSupported(feature).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Receives the batch result once the count check in checkAndCallbackAcknowledge passes.
     */
    public interface AcknowledgeCallback {
        void onResult(@NonNull AllAcknowledgeResult allAcknowledgeResult);
    }


    // ===== static ====

    public static class AllAcknowledgeResult {

        /**
         * The constructor stores the caller's lists themselves, so entries appended by later
         * responses show through the getters.
         */
        @NonNull
        private final List<AcknowledgeResult> successList;

        @NonNull
        private final List<AcknowledgeResult> failedList;

        public AllAcknowledgeResult(@NonNull List<AcknowledgeResult> successList,
                                    @NonNull List<AcknowledgeResult> failedList) {
            this.successList = successList;
            this.failedList = failedList;
        }

        @NonNull
        public List<AcknowledgeResult> getFailedList() {
            return failedList;
        }

        @NonNull
        public List<AcknowledgeResult> getSuccessList() {
            return successList;
        }

        @Override
        public String toString() {
            return "AllAcknowledgeResult{" +
                    "acknowledgeSuccessList=" + successList +
                    ", acknowledgeFailedList=" + failedList +
                    '}';
        }
    }


    /**
     * Used for both outcomes; responseCode tells them apart, with OK meaning the acknowledgement
     * succeeded.
     */
    public static class AcknowledgeResult {
        private PurchaseResult paySuccessResult;  // pay success data
        private int responseCode;                 // response code
        private String message;                   // message

        public AcknowledgeResult(PurchaseResult paySuccessResult, int responseCode, String message) {
            this.paySuccessResult = paySuccessResult;
            this.responseCode = responseCode;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public PurchaseResult getPaySuccessResult() {
            return paySuccessResult;
        }

        public int getResponseCode() {
            return responseCode;
        }

        @Override
        public String toString() {
            return "AcknowledgeResult{" +
                    "paySuccessResult=" + paySuccessResult +
                    ", responseCode=" + responseCode +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

}
