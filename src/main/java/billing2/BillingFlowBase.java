/*
 * Shared base for billing flows: it launches the Play billing flow and turns the client's response
 * code into a success or failure callback. Subclasses implement startBillingFlow to build the flow
 * parameters and then call launchBillingFlow. Failures go through notifyFailure, which does
 * nothing when the callback is null.
 */
package billing2;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import app.util2.FileLogger;

import billing.PurchaseAcknowledger;

import pay.FailedResult;
import pay.PayCallback;

public abstract class BillingFlowBase extends PurchaseAcknowledger {
    protected void notifyFailure(@Nullable PayCallback callback, @NonNull FailedResult failedResult) {
        if (callback != null) {
            callback.onFailure(failedResult);
        }
    }

    /**
     * Returns true only when the client reports OK. For any other code, the code and the debug
     * message go into a LaunchBillingFlowFailed result, which is sent to the callback if one
     * exists.
     */
    protected boolean launchBillingFlow(@NonNull BillingClient client, @NonNull Activity activity, @NonNull BillingFlowParams params,
                                        @Nullable PayCallback callback) {
        BillingResult result = client.launchBillingFlow(activity, params);
        int responseCode = result.getResponseCode();
        String message = result.getDebugMessage();
        FileLogger.debug(tag, "launchBillingFlow : responseCode=" + responseCode + ",message=" + message);
        boolean success = false;
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            success = true;
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            FailedResult failedResult = createResult("LaunchBillingFlowFailed", responseCode, message);
            notifyFailure(callback, failedResult);
        }
        return success;
    }

    protected abstract boolean startBillingFlow(@NonNull BillingClient client, @NonNull BillingRequest request);
}
