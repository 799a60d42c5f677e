/*
 * Abstract base for payment managers, typed by payment info and product info, that holds a
 * PayListener and a list of pending presenter tasks. launchBillingFlow logs and then delegates to
 * the subclass's startBillingFlow. The two query methods here only log unless a subclass overrides
 * them.
 */
package pay;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listener.MemberListener;
import app.listener.PurchaseConfig;
import app.util2.FileLogger;
import com.ellevik.teameet.pay.base.product.ProductInfo;
import mvp.base.Presenter;
import pay.product.ProductQueryCallback;
import pay.product.QueryProductParam;
import task.CancelableTask;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePayManager<T extends PayInfo, P extends ProductInfo> {
    protected final String tag = getClass().getSimpleName();
    /**
     * Only cancelPendingTask touches this list here; removing a task that is not in the list has
     * no effect.
     */
    protected final List<Presenter> pendingTasks = new ArrayList<>();
    @NonNull
    protected PayListener listener;

    public BasePayManager(@NonNull PayListener listener) {
        this.listener = listener;
    }

    public void queryProducts(@NonNull Context context, @NonNull List<QueryProductParam> queryProductParams,
                              @Nullable ProductQueryCallback<P> callback) {
        FileLogger.debug(tag, "queryProducts : queryProductParams=" + queryProductParams);
    }

    public void querySubsPurchases(@NonNull Context context, @NonNull PurchaseConfig queryPurchaseParam, @Nullable MemberListener callback) {
        FileLogger.debug(tag, "querySubsPurchases : queryPurchaseParam=" + queryPurchaseParam);
    }

    public final void cancelPendingTask(@NonNull Presenter task) {
        FileLogger.debug(tag, "cancelPendingTask task=" + task);
        pendingTasks.remove(task);
    }

    /**
     * Final, so every billing flow is logged before the subclass starts it; the returned
     * CancelableTask comes straight from startBillingFlow.
     */
    public final CancelableTask launchBillingFlow(@NonNull Activity activity, @NonNull T payInfo, @Nullable PayCallback l) {
        FileLogger.debug(tag, "launchBillingFlow : payInfo=" + payInfo);
        return startBillingFlow(activity, payInfo, l);
    }

    protected abstract CancelableTask startBillingFlow(@NonNull Activity activity, @NonNull T payInfo, @Nullable PayCallback l);
}
