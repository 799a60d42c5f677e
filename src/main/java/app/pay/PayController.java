/*
 * Contract for a payment controller: startPay begins a flow for an activity, product and callback,
 * and the other methods feed billing acknowledgement, outcomes and cancellation back into that
 * flow.
 */
package app.pay;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.payflow.PayCallback;
import purchase.PurchaseResult;
import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import pay.FailedResult;

import java.util.List;

public interface PayController {

    // pay controller对外暴露的接口
    void onPaySuccess(@NonNull List<PurchaseResult> resultList);

    void onPayFailed(@NonNull FailedResult failedResult);

    void acknowledgePurchase();

    boolean needAcknowledgePurchase();

    void startPay(@NonNull Activity activity, @NonNull GooglePayProductInfo productInfo, @NonNull PayCallback callback);

    void cancelPay();

    void onPayCanceled();
}
