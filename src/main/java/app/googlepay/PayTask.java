package app.googlepay;

import androidx.annotation.NonNull;

import app.billing.GoogleBillingClient;
import mvp.base.Presenter;
import pay.FailedResult;

/**
 * A purchase query that waits for the billing service connection: launch runs it once connected,
 * onFailed reports a connection that failed. Cancelling takes it off the manager's pending list.
 */
public abstract class PayTask implements Presenter {
    protected final String className = getClass().getSimpleName();
    @NonNull
    protected final GoogleBillingClient payManager;

    public PayTask(@NonNull GoogleBillingClient payManager) {
        this.payManager = payManager;
    }

    public abstract void onFailed(@NonNull FailedResult failedResult);

    public abstract void launch();

    @Override
    public void attachView(@NonNull FailedResult view) {
        onFailed(view);
    }

    @Override
    public void detachView() {
        cancel();
    }

    @Override
    public void cancel() {
        payManager.cancelPendingTask(this);
    }
}
