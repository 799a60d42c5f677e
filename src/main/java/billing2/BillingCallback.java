/*
 * Defines the two steps a billing strategy handles: launching a purchase flow for one request,
 * then processing the purchases the billing client reports back to a pay listener.
 */
package billing2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import pay.PayListener;

public interface BillingCallback {
    void launchFlow(@NonNull BillingClient client, @NonNull BillingRequest request);

    void handlePurchases(@NonNull BillingClient client, @NonNull BillingResult result,
                         @Nullable List<Purchase> purchases,
                         @NonNull PayListener payListener);
}
