/*
 * Finds subscription purchases through the billing client, sends any it gets to the server for
 * verification and tells the flow listener when that succeeds. queryAndVerify asks the client for
 * purchases, and on success passes a non-empty list to verifyPurchases. verifyPurchases posts the
 * list through PurchaseRequests and calls the listener's onFlowFinished if the reply holds a
 * success receipt with a purchase token. Failures at either step and empty results are only
 * logged, and the listener hears nothing in those cases.
 */
package app.purchase;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.BusinessCallback;
import app.listener.MemberListener;
import app.listener.PurchaseConfig;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.pay.VerifyPurchaseResult;

import java.util.List;

import purchase.PurchaseResult;

import pay.FailedResult;
import pay.googlepay.BasePayment;

import app.payflow.PayFlow;

import purchase.PurchaseRequests;

import app.billing.GoogleBillingClient;

public class UnacknowledgedPurchaseVerifierImpl extends BasePayment implements UnacknowledgedPurchaseVerifier {


    public UnacknowledgedPurchaseVerifierImpl(@NonNull GoogleBillingClient client, @NonNull PayFlow.PayFlowListener callback) {
        super(client, callback);
    }

    /**
     * 查询未确认的购买凭证，并向服务端校验
     */
    @Override
    public void queryAndVerify(@NonNull Context context, @NonNull PurchaseConfig queryPurchaseParam) {

        FileLogger.debug(tag, "queryAndVerifyUnacknowledgedPurchase : queryPurchaseParam=" + queryPurchaseParam);

        // The query is asynchronous, so this method returns before either callback runs; the
        // context is captured for the later verification call.
        client.querySubsPurchases(context, queryPurchaseParam, new MemberListener() {
            @Override
            public void onFailure(FailedResult failedResult) {
                FileLogger.debug(tag, "queryAndVerifyUnacknowledgedPurchase onQueryPurchasesFailed : failedResult=" + failedResult);
            }

            @Override
            public void onSuccess(@Nullable List<PurchaseResult> paySuccessResultList) {
                // A null or empty list skips the server call entirely.
                if (CollectionUtils.isListNotEmpty(paySuccessResultList)) {
                    verifyPurchases(context, paySuccessResultList);
                } else {
                    FileLogger.debug(tag, "queryAndVerifyUnacknowledgedPurchase onQueryPurchasesSuccess : paySuccessResultList is null");
                }
            }
        });
    }

    private void verifyPurchases(Context context, @NonNull List<PurchaseResult> paySuccessResultList) {

        FileLogger.debug(tag, "verifyPurchase : paySuccessResultList=" + paySuccessResultList);

        // The whole list goes to the server in one request, not one request per purchase.
        PurchaseRequests.verifyPurchase(paySuccessResultList, new BusinessCallback<BaseEntity<VerifyPurchaseResult>>(context, false, true, false) {
            @Override
            public void onFail(BaseEntity<VerifyPurchaseResult> response) {
                super.onFail(response);
                // Without a response body, the log falls back to status 2000 and the text network
                // error; otherwise it logs the server's own status and message.
                Integer status = 2000;
                String msg = "network error";
                if (response != null) {
                    status = response.getStatus();
                    msg = response.getMsg();
                }

                FileLogger.debug(tag, "verifyPurchase onFail : status=" + status + ",msg=" + msg);
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<VerifyPurchaseResult> response) {
                super.onSuccess(response);

                // onFlowFinished fires at most once per response, and only when some success
                // receipt carries a non-empty purchase token. A null payload, an empty receipt
                // list or receipts without tokens end with only a log line.
                VerifyPurchaseResult verifyPurchaseResult = response.getPayload();
                if (verifyPurchaseResult == null) {
                    FileLogger.debug(tag, "verifyPurchase : verifyPurchaseResult is null");
                    return;
                }

                List<VerifyPurchaseResult.Receipt> successReceipts = verifyPurchaseResult.getSuccessReceipts();
                if (!CollectionUtils.isListNotEmpty(successReceipts)) {
                    FileLogger.debug(tag, "verifyPurchase : successReceipts is null");
                    return;
                }

                // The loop skips null receipts and stops at the first non-empty token: for
                // receipts [null, one with an empty token, one with "t1"] it ends on the third
                // with notEmpty true.
                boolean notEmpty = false;
                for (VerifyPurchaseResult.Receipt successReceipt : successReceipts) {
                    if (successReceipt == null) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(successReceipt.getPurchaseToken())) {
                        notEmpty = true;
                        break;
                    }
                }

                // Only the listener passed to the constructor is notified, and only here; this
                // class never reports a failure to it.
                if (notEmpty) {
                    callback.onFlowFinished();
                }
            }
        });
    }
}
