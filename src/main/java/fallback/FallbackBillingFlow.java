/*
 * Starts a Play billing purchase from a product's legacy SkuDetails. It checks that the details
 * and a live activity exist, builds the flow params from the details and the pay info's account
 * id, and passes them to the base class's launchBillingFlow. Each failure is reported to the
 * request's callback, and the method then returns false.
 */
package fallback;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import app.util2.FileLogger;
import billing2.BillingFlowBase;
import billing2.BillingRequest;
import pay.FailedResult;

/**
 * 兜底的计费流程：商品只有旧版SkuDetails时使用
 */
public class FallbackBillingFlow extends BillingFlowBase {

    @Override
    protected boolean startBillingFlow(@NonNull BillingClient client, @NonNull BillingRequest request) {
        SkuDetails skuDetails = request.getPayInfo().getProduct().getSkuDetail();
        // A product without SkuDetails cannot be bought through this flow, so it fails with code
        // 1000.
        if (skuDetails == null) {
            notifyFailure(request.getCallback(), createResult("LaunchBillingFlowFailed", 1000, "product is null"));
            return false;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(request.getPayInfo().getObfuscatedId())
                .build();
        Activity activity = request.getActivity();
        // A finishing activity can no longer host the purchase screen, so it counts as missing and
        // fails with code 1001.
        if (activity == null || activity.isFinishing()) {
            FileLogger.error(tag, "launchBillingFlowInternal : activity is null");
            FailedResult failedResult = createResult("LaunchBillingFlowFailed", 1001, "launch activity is null");
            notifyFailure(request.getCallback(), failedResult);
            return false;
        }
        // The base launch result is returned unchanged.
        return launchBillingFlow(client, activity, billingFlowParams, request.getCallback());
    }
}
