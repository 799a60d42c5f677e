package googlepay;

import androidx.annotation.NonNull;

import app.billing.GoogleBillingClient;
import mvp.base.Presenter;
import pay.FailedResult;

/**
 * A billing step that waits for the billing service connection: execute runs it once connected,
 * onResult reports a connection that failed. Cancelling takes it off the manager's pending list.
 */
public abstract class BillingTask implements Presenter {
    protected final String className = getClass().getSimpleName();
    @NonNull
    protected final GoogleBillingClient manager;

    public BillingTask(@NonNull GoogleBillingClient manager) {
        this.manager = manager;
    }

    public abstract void onResult(@NonNull FailedResult failedResult);

    public abstract void execute();

    @Override
    public void attachView(@NonNull FailedResult view) {
        onResult(view);
    }

    @Override
    public void detachView() {
        cancel();
    }

    @Override
    public void cancel() {
        manager.cancelPendingTask(this);
    }
}
