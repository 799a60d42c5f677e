/*
 * Queries the user's subscription purchases through the Play Billing client and passes the outcome
 * to the shared base-class handling. handle starts an asynchronous query for product type "subs",
 * and the callback forwards the billing result, the purchase list and the same PurchaseContext to
 * onQueryPurchaseResult.
 */
package app.billing;

import androidx.annotation.NonNull;

import app.purchase2.BasePurchaseQueryHandler;
import app.purchase2.PurchaseContext;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * 订阅查询处理
 */
public class SubsQueryHandler extends BasePurchaseQueryHandler {
    private void onSubsQueried(@NonNull BillingClient billingClient,
                               @NonNull PurchaseContext purchaseContext,
                               @NonNull BillingResult billingResult,
                               @NonNull List purchaseList) {
        onQueryPurchaseResult(billingClient, billingResult, purchaseList, purchaseContext);
    }

    @Override
    public void handle(@NonNull BillingClient billingClient, @NonNull PurchaseContext purchaseContext) {
        // handle returns before the result arrives; all processing happens in the callback.
        billingClient.queryPurchasesAsync("subs", (billingResult, list) -> onSubsQueried(billingClient, purchaseContext, billingResult, list));
    }
}
