package app.payflow;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import com.ellevik.teameet.pay.base.pay.OrderInfo;
import com.telnevio.weldefen.main.pay.PayFlowState;

import task.CancelableTask;

/**
 * Holds the one running payment: its page, product, callback, server order, billing task and
 * state. Each step that stores its result moves the state on; every state change is told to the
 * callback.
 */
public class PayFlowStore {
    @NonNull
    private PayFlowState state = PayFlowState.IDLE;
    @Nullable
    private Activity activity;
    @Nullable
    private GooglePayProductInfo productInfo;
    @Nullable
    private PayCallback callback;
    @Nullable
    private OrderInfo orderInfo;
    @Nullable
    private CancelableTask task;

    /**
     * Starts a new flow for the product.
     */
    public void init(@NonNull Activity activity, @NonNull GooglePayProductInfo productInfo, @NonNull PayCallback callback) {
        this.activity = activity;
        this.productInfo = productInfo;
        this.callback = callback;
        this.orderInfo = null;
        this.task = null;
        setState(PayFlowState.INITIALIZED);
    }

    /**
     * The order the server created for this flow.
     */
    public void setOrderInfo(@NonNull OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        setState(PayFlowState.CREATE_ORDER_SUCCESS);
    }

    /**
     * The billing flow started for this order.
     */
    public void setTask(@Nullable CancelableTask task) {
        this.task = task;
        setState(PayFlowState.LAUNCH_BILLING_FLOW);
    }

    public void setState(@NonNull PayFlowState state) {
        this.state = state;
        if (callback != null) {
            callback.onPayFlowStateChanged(state);
        }
    }

    /**
     * Ends the flow: a billing task still pending is cancelled and everything is forgotten.
     */
    public void reset() {
        if (task != null) {
            task.cancel();
        }
        task = null;
        activity = null;
        productInfo = null;
        orderInfo = null;
        callback = null;
        state = PayFlowState.IDLE;
    }

    @NonNull
    public PayFlowState getState() {
        return state;
    }

    @Nullable
    public Activity getActivity() {
        return activity;
    }

    @Nullable
    public GooglePayProductInfo getProductInfo() {
        return productInfo;
    }

    @Nullable
    public PayCallback getCallback() {
        return callback;
    }

    @Nullable
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
