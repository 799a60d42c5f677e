/*
 * Turns the result of a purchase query into listener callbacks. On an OK response it keeps
 * purchased, unacknowledged purchases, maps them to records, acknowledges them and then reports
 * the outcome. Any other response code goes straight to onFailure. Nothing happens when the
 * context has no listener, which is the case after PurchaseContext.cancel. Subclasses run the
 * query themselves and pass its result to onQueryPurchaseResult.
 */
package app.purchase2;

import androidx.annotation.NonNull;

import app.listener.MemberListener;
import purchase.PurchaseResult;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import billing.PurchaseAcknowledger;
import billing.PurchaseMapper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import pay.FailedResult;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePurchaseQueryHandler extends PurchaseAcknowledger implements PurchaseHandler {

    /**
     * One or more acknowledgement successes make the whole result a success, reporting every
     * successful purchase and ignoring any failures. Only an empty success list leads to
     * onFailure, built from the first failure's code and message, or passed null when the failure
     * list is empty too.
     */
    private void dispatchAcknowledgeResult(MemberListener listener, AllAcknowledgeResult allResult) {
        FileLogger.debug(tag, "dealQueryPurchaseResult onAcknowledgePurchaseResponse : allAcknowledgeResult=" + allResult);
        List<AcknowledgeResult> successList = allResult.getSuccessList();
        if (CollectionUtils.isListNotEmpty(successList)) {
            List<PurchaseResult> paySuccessList = new ArrayList<>();
            for (AcknowledgeResult acknowledgeResult : successList) {
                paySuccessList.add(acknowledgeResult.getPaySuccessResult());
            }

            listener.onSuccess(paySuccessList);
        } else {
            List<AcknowledgeResult> failedList = allResult.getFailedList();
            FailedResult failedResult = null;
            if (CollectionUtils.isListNotEmpty(failedList)) {
                AcknowledgeResult acknowledgeResult = failedList.get(0);
                failedResult = createResult("QueryPurchaseFailed",
                        acknowledgeResult.getResponseCode(), acknowledgeResult.getMessage());
            }

            listener.onFailure(failedResult);
        }
    }

    /**
     * 处理查询到的购买结果，并确认其中已购买但未确认的购买
     */
    protected void onQueryPurchaseResult(@NonNull BillingClient billingClient,
                                         @NonNull BillingResult billingResult,
                                         @NonNull List<Purchase> purchases,
                                         @NonNull PurchaseContext context) {
        int responseCode = billingResult.getResponseCode();
        String message = billingResult.getDebugMessage();
        FileLogger.debug(tag, "dealQueryPurchaseResult : responseCode=" + responseCode + ",message=" + message + ",purchases=" + purchases);

        MemberListener listener = context.getListener();
        if (listener != null) {
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                // The list may be empty when every purchase is already acknowledged or not yet
                // purchased; acknowledgePurchases is still called with it.
                List records = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // Only purchases in PURCHASED state that are not yet acknowledged are sent for
                    // acknowledgement; all others are skipped.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                        records.add(PurchaseMapper.toPurchaseRecord(purchase));
                    }
                }

                // The callback uses the listener read above, not the context's current one, so a
                // cancel made after this call does not stop the report.
                acknowledgePurchases(billingClient, records, allResult -> dispatchAcknowledgeResult(listener, allResult));
            } else {
                FailedResult failedResult = createResult("QueryPurchaseFailed", responseCode, message);
                listener.onFailure(failedResult);
            }
        }
    }
}
