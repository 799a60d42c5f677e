package app.payflow;

import android.content.Context;

import androidx.annotation.NonNull;

import app.listener.PurchaseConfig;

/**
 * A payment backend's flow. Q is the product query parameter and P the product it answers.
 */
public abstract class PayFlow<Q, P> {

    /**
     * Checks the purchases left from earlier flows.
     */
    public abstract void init(@NonNull Context context, @NonNull PurchaseConfig config);

    /**
     * Told when a purchase has been verified by the server and the flow is finished.
     */
    public interface PayFlowListener {
        void onFlowFinished();
    }
}
