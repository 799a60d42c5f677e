/*
 * Holds what one purchase needs: the application context, the purchase config and an optional
 * listener. The purchase runs through payManager from the PayTask base. launch starts the purchase
 * with that listener, onFailed forwards failures to it, and cancel clears it so later failures and
 * query results are no longer reported.
 */
package app.purchase2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.billing.GoogleBillingClient;
import app.googlepay.PayTask;
import app.listener.MemberListener;
import app.listener.PurchaseConfig;
import pay.FailedResult;

public class PurchaseContext extends PayTask {
    @NonNull
    private final Context appContext;
    @NonNull
    private final PurchaseConfig purchaseConfig;
    @Nullable
    private MemberListener listener;

    public PurchaseContext(@NonNull GoogleBillingClient googlePayManager, @NonNull Context context, @NonNull PurchaseConfig purchaseConfig, @Nullable MemberListener listener) {
        super(googlePayManager);
        // Keeps the application context rather than the one passed in, so this object does not
        // hold on to the caller's context.
        this.appContext = context.getApplicationContext();
        this.purchaseConfig = purchaseConfig;
        this.listener = listener;
    }

    @Override
    public void onFailed(@NonNull FailedResult failedResult) {
        if (null != listener) {
            listener.onFailure(failedResult);
        }
    }

    @Override
    public void launch() {
        payManager.launchPurchase(appContext, purchaseConfig, listener);
    }

    @NonNull
    public Context getAppContext() {
        return appContext;
    }

    /**
     * 取消购买
     */
    @Override
    public void cancel() {
        super.cancel();
        listener = null;
    }

    @Nullable
    public MemberListener getListener() {
        return listener;
    }
}
