/*
 * Base for Google Play payment steps that holds the billing client, the pay-flow listener and a
 * log tag taken from the concrete subclass name.
 */
package pay.googlepay;

import androidx.annotation.NonNull;

import app.payflow.PayFlow.PayFlowListener;
import pay.FailedResult;
import app.billing.GoogleBillingClient;

public class BasePayment {

    protected final String tag = getClass().getSimpleName();

    @NonNull
    protected GoogleBillingClient client;

    @NonNull
    protected PayFlowListener callback;

    public BasePayment(@NonNull GoogleBillingClient client, @NonNull PayFlowListener callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * Builds a failure result, not an order: a FailedResult tagged "GooglePay" with the given
     * payment type, code and message.
     */
    protected FailedResult createOrder(String paymentType,int errorCode,String errMessage) {
        return new FailedResult("GooglePay",paymentType,errorCode, errMessage);
    }
}
