/*
 * Queries subscription purchases and feeds the result into the base class's acknowledge-and-report
 * path. handle first checks the "fff" feature. When it is unsupported, the request goes to a
 * lazily created SubsQueryHandler and no query is made here.
 */
package app.purchase2;

import androidx.annotation.NonNull;

import app.billing.SubsQueryHandler;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

public class SubscriptionQueryHandler extends BasePurchaseQueryHandler {
    private PurchaseHandler fallbackHandler;

    /**
     * Created on first need and then reused for later unsupported requests.
     */
    private PurchaseHandler getFallbackHandler() {
        if (fallbackHandler == null) {
            fallbackHandler = new SubsQueryHandler();
        }
        return fallbackHandler;
    }

    /**
     * Reorders the query callback's arguments to match onQueryPurchaseResult; the purchase list
     * arrives as a raw List.
     */
    private void onSubscriptionsQueried(BillingClient billingClient, PurchaseContext context, BillingResult billingResult, List purchases) {
        onQueryPurchaseResult(billingClient, billingResult, purchases, context);
    }

    @Override
    public void handle(@NonNull BillingClient billingClient, @NonNull PurchaseContext context) {
        // 不支持该功能时交给备用处理器
        if (!isFeatureSupported(billingClient, "fff")) {
            getFallbackHandler().handle(billingClient, context);

            return;
        }

        querySubscriptions(billingClient, context);
    }

    public void querySubscriptions(@NonNull BillingClient billingClient, @NonNull PurchaseContext context) {
        // The result comes back through the callback after this call returns, so handle finishes
        // before the listener hears anything.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                (billingResult, purchases) -> onSubscriptionsQueried(billingClient, context, billingResult, purchases)
        );
    }
}
