/*
 * Process-wide singleton for Google payments. It ties one GoogleBillingClient to a PayManager that
 * handles purchases and a verifier for unacknowledged purchases. Billing client events are passed
 * to the purchase handler, and both handlers share readyCallback, which posts true to the ready
 * LiveData. init runs verification, purchase starts a payment, and queryProducts goes straight to
 * the billing client.
 */
package app.payment;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;

import app.billing.GoogleBillingClient;
import app.listener.PurchaseConfig;
import app.pay.PayController;
import app.pay.PayManager;
import app.payflow.PayCallback;
import app.payflow.PayFlow;
import pay.FailedResult;
import pay.PayListener;
import pay.product.ProductQueryCallback;
import pay.product.QueryProductParam;
import purchase.PurchaseResult;
import app.purchase.UnacknowledgedPurchaseVerifier;
import app.purchase.UnacknowledgedPurchaseVerifierImpl;

import java.util.List;

/**
 * @Description : Google 支付流程管理类
 */
public class GooglePayManager extends PayFlow<QueryProductParam, GooglePayProductInfo> {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile GooglePayManager instance = null;
    private GoogleBillingClient billingClient;
    private final MutableLiveData<Boolean> readyData = new MutableLiveData<>();
    /**
     * Read-only view of readyData for observers. Because it is fed through postValue it can be set
     * from any thread, and the only value it ever receives is true.
     */
    public LiveData<Boolean> ready = readyData;

    @NonNull
    private final PayController purchaseHandler;
    @NonNull
    private final UnacknowledgedPurchaseVerifier queryHandler;
    /**
     * Field initializers run before the constructor body, so this callback already exists when it
     * is handed to both handlers.
     */
    private final PayFlowListener readyCallback = () -> notifyReady();

    private GooglePayManager() {
        // getBillingClient caches the client, so both handlers receive the same instance.
        purchaseHandler = new PayManager(getBillingClient(), readyCallback);
        queryHandler = new UnacknowledgedPurchaseVerifierImpl(getBillingClient(), readyCallback);
    }

    /**
     * 获取缓存单例。
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    private GoogleBillingClient getBillingClient() {
        if (billingClient == null) {
            // Passes each billing event to purchaseHandler: a failure goes to onPayFailed, isReady
            // reports whether a purchase needs acknowledging, a connection triggers
            // acknowledgement, queried results are treated as a successful payment, and release is
            // treated as a cancel.
            billingClient = new GoogleBillingClient(new PayListener() {

                @Override
                public void onPayFailed(@NonNull FailedResult failedResult) {
                    purchaseHandler.onPayFailed(failedResult);
                }

                @Override
                public boolean isReady() {
                    return purchaseHandler.needAcknowledgePurchase();
                }

                @Override
                public void onConnected() {
                    purchaseHandler.acknowledgePurchase();
                }

                @Override
                public void onProductsQueried(@NonNull List<PurchaseResult> results) {
                    purchaseHandler.onPaySuccess(results);
                }

                @Override
                public void release() {
                    purchaseHandler.onPayCanceled();
                }

            });
        }
        return billingClient;
    }

    private void notifyReady() {
        readyData.postValue(true);
    }

    @Override
    public void init(@NonNull Context context, @NonNull PurchaseConfig config) {
        // Only runs the unacknowledged-purchase query and check; the context and config go to the
        // verifier unchanged.
        queryHandler.queryAndVerify(context, config);
    }

    public void refresh() {
        // Cancels the current payment through the purchase handler.
        purchaseHandler.cancelPay();
    }

    public void purchase(@NonNull Activity activity,
                         @NonNull GooglePayProductInfo productInfo,
                         @NonNull PayCallback callback)
    {
        // onStartPayment runs before startPay, so the caller sees the start before any result startPay
        // reports.
        callback.onStartPayment();
        purchaseHandler.startPay(activity, productInfo, callback);
    }

    public void queryProducts(@NonNull Context context,
                              @NonNull List<QueryProductParam> params,
                              @NonNull ProductQueryCallback<GooglePayProductInfo> callback)
    {
        // The billing client receives the application context, never the caller's own context.
        getBillingClient().queryProducts(context.getApplicationContext(), params, callback);
    }
}
