/*
 * One step that acts on a purchase context using a billing client.
 */
package app.purchase2;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;

public interface PurchaseHandler {
    void handle(@NonNull BillingClient billingClient, @NonNull PurchaseContext context);
}
