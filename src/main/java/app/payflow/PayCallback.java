package app.payflow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.pay.PayFlowState;
import com.telnevio.weldefen.main.pay.VerifyPurchaseResult;

import pay.FailedResult;

/**
 * Follows one whole payment: its start, each state change and the one final outcome.
 */
public interface PayCallback {
    void onStartPayment();

    void onPayFlowStateChanged(@NonNull PayFlowState payFlowState);

    void onFinalPaySuccess(@NonNull VerifyPurchaseResult verifyPurchaseResult);

    void onFinalPayFailed(@Nullable FailedResult failedResult);

    void onFinalPayCanceled(@NonNull PayCanceledResult cancelPayReason);
}
