package query;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;

/**
 * Asks the store for the details of the products in params.
 */
public interface ProductQueryHandler {
    void queryProducts(@NonNull BillingClient billingClient, @NonNull QueryProductsParams params);
}
