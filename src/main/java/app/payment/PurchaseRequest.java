/*
 * Holds the activity, product and callback for one purchase, the same three values
 * GooglePayManager.purchase takes. They are set once in the constructor and only read through
 * getters.
 */
package app.payment;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;

import app.payflow.PayCallback;

/**
 * @Description : 支付请求
 */
public class PurchaseRequest {

    @NonNull
    private Activity activity;
    @NonNull
    private GooglePayProductInfo productInfo;
    @NonNull
    private PayCallback callback;

    public PurchaseRequest(@NonNull Activity activity,
                           @NonNull GooglePayProductInfo productInfo,
                           @NonNull PayCallback callback)
    {
        this.activity = activity;
        this.productInfo = productInfo;
        this.callback = callback;
    }

    @NonNull
    public Activity getActivity() {
        return activity;
    }

    @NonNull
    public PayCallback getCallback() {
        return callback;
    }

    @NonNull
    public GooglePayProductInfo getProductInfo() {
        return productInfo;
    }
}
