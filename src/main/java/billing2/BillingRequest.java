/*
 * Billing task that carries the activity, purchase info and callback for a single payment; execute
 * passes them to the billing client manager's startPay. After cancel, the activity and callback
 * are null, so a later execute returns early and onResult reaches no callback.
 */
package billing2;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.FileLogger;

import googlepay.BillingTask;
import app.billing.GoogleBillingClient;

import pay.FailedResult;
import pay.PayCallback;

public class BillingRequest extends BillingTask {
    @Nullable
    private Activity activity;
    @Nullable
    private PayCallback callback;
    @NonNull
    private final app.billing.BillingRequest payInfo;

    public BillingRequest(@NonNull GoogleBillingClient manager, @NonNull Activity activity, @NonNull app.billing.BillingRequest payInfo, @Nullable PayCallback callback) {
        super(manager);
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;
    }

    @Override
    public void onResult(@NonNull FailedResult failedResult) {
        if (callback != null) {
            callback.onFailure(failedResult);
        }
    }

    @Override
    public void execute() {
        // Payment needs a live activity that is not finishing; without one, the task only logs and
        // returns without telling the callback.
        if (activity == null || activity.isFinishing()) {
            FileLogger.warn(className, "invokeExecute : activity is null or finishing");
            return;
        }

        manager.startPay(activity, payInfo, callback);
    }

    @Nullable
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void cancel() {
        super.cancel();

        // Clearing these drops the activity reference that the task would otherwise keep holding.
        activity = null;
        callback = null;
    }

    @Nullable
    public PayCallback getCallback() {
        return callback;
    }

    @NonNull
    public app.billing.BillingRequest getPayInfo() {
        return payInfo;
    }
}
