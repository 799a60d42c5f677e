/*
 * Receives billing connection, readiness, queried product and payment failure events from a
 * payment manager.
 */
package pay;

import androidx.annotation.NonNull;

import purchase.PurchaseResult;

import java.util.List;

public interface PayListener {
    void onConnected();
    void release();
    boolean isReady();
    void onProductsQueried(@NonNull List<PurchaseResult> products);

    void onPayFailed(@NonNull FailedResult failedResult);
}
