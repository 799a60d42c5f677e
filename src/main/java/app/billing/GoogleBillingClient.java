/*
 * Connects to Google Play Billing on demand and runs purchases, subscription purchase queries and
 * product queries through one shared BillingClient. Each request becomes a task. runWhenConnected
 * runs the task at once when the client is ready; otherwise it queues the task in pendingTasks and
 * starts at most one connection at a time. When setup finishes, every queued task runs, or on a
 * failed setup each is handed a ConnectFailed FailedResult through attachView. Product query
 * results are re-posted to the main thread before the caller's callback sees them.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import com.ellevik.teameet.googlepay.handler.product.legacy.LegacyProductQueryHandler;

import java.util.ArrayList;
import java.util.List;

import app.listener.MemberListener;
import app.listener.PurchaseConfig;
import app.purchase2.PurchaseContext;
import app.purchase2.PurchaseHandler;
import app.purchase2.SubscriptionQueryHandler;
import app.util2.FileLogger;
import billing2.BillingCallback;
import billing2.GooglePlayBilling;
import googlepay.BillingTask;
import app.googlepay.PayTask;
import mvp.base.Presenter;
import pay.BasePayManager;
import pay.FailedResult;
import pay.PayCallback;
import pay.PayListener;
import pay.product.ProductQueryCallback;
import pay.product.QueryProductParam;
import query.QueryProductsParams;
import task.CancelableTask;

/**
 * Google Play 计费客户端：连接计费服务，连接好之前的请求排队等待，连接后依次执行
 */
public class GoogleBillingClient extends BasePayManager<BillingRequest, GooglePayProductInfo> {
    /**
     * Handler on the main looper. Product query results are posted through it so callers get them
     * on the main thread, whatever thread the billing library answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BillingCallback billing = new GooglePlayBilling();
    private final PurchaseHandler purchaseHandler = new SubscriptionQueryHandler();
    /**
     * Null until the first request, then built by getClient and reused for every later request.
     */
    @Nullable
    private BillingClient billingClient;
    /**
     * True from startConnection until setup finishes or the service disconnects. While it is set,
     * further requests only queue and wait for that one connection.
     */
    private boolean connecting;

    public GoogleBillingClient(@NonNull PayListener listener) {
        super(listener);
    }

    /**
     * Built once, with the application context; purchase updates go to the billing flow handler.
     */
    @NonNull
    private BillingClient getClient(@NonNull Context context) {
        // Once built, the client is reused, so a context passed to a later call has no effect.
        // Only the application context of the first call is kept.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener((result, purchases) -> billing.handlePurchases(billingClient, result, purchases, listener))
                    .enablePendingPurchases()
                    .build();
        }
        return billingClient;
    }

    /**
     * Runs the task now when connected, otherwise queues it and connects.
     */
    private void runWhenConnected(@NonNull Context context, @NonNull Presenter task) {
        // This also builds the client on the first call.
        BillingClient client = getClient(context);
        if (client.isReady()) {
            runTask(task);
            return;
        }
        // The task is queued before the connecting check, so a request made while a connection is
        // pending is still run by that connection's setup callback.
        pendingTasks.add(task);
        if (connecting) {
            return;
        }
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Cleared first, so a request made from inside a task, or after a failed setup,
                // can start a new connection.
                connecting = false;
                int responseCode = billingResult.getResponseCode();
                FileLogger.debug(tag, "onBillingSetupFinished : responseCode=" + responseCode);
                // The queue is copied and cleared before the loop. A task that queues another
                // request while running then does not change the list being looped, and its
                // request is not wiped by the clear.
                List<Presenter> tasks = new ArrayList<>(pendingTasks);
                pendingTasks.clear();
                for (Presenter pending : tasks) {
                    // Example: with OK, each queued task runs in queue order. With any other code,
                    // such as BILLING_UNAVAILABLE, every queued task gets that code and the debug
                    // message.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        runTask(pending);
                    } else {
                        pending.attachView(new FailedResult("GooglePay", "ConnectFailed", responseCode, billingResult.getDebugMessage()));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is reset. The next request finds the client not ready and starts a
                // new connection.
                connecting = false;
                FileLogger.debug(tag, "onBillingServiceDisconnected");
            }
        });
    }

    private void runTask(@NonNull Presenter task) {
        // Only these two task types are started. A queued task of any other type is removed from
        // the queue without running.
        if (task instanceof BillingTask) {
            ((BillingTask) task).execute();
        } else if (task instanceof PayTask) {
            ((PayTask) task).launch();
        }
    }

    @Override
    protected CancelableTask startBillingFlow(@NonNull Activity activity, @NonNull BillingRequest payInfo, @Nullable PayCallback l) {
        billing2.BillingRequest request = new billing2.BillingRequest(this, activity, payInfo, l);
        // The same request object is queued and wrapped in the returned CancelableTask, so the
        // caller holds the object that is waiting for the connection.
        runWhenConnected(activity, request);
        return new CancelableTask(request);
    }

    /**
     * Launches the billing flow; called by a queued request once the client is connected.
     */
    public void startPay(@NonNull Activity activity, @NonNull BillingRequest payInfo, @Nullable PayCallback callback) {
        // Uses the shared client from getClient, which is already connected when a queued request
        // reaches this point.
        billing.launchFlow(getClient(activity), new billing2.BillingRequest(this, activity, payInfo, callback));
    }

    @Override
    public void querySubsPurchases(@NonNull Context context, @NonNull PurchaseConfig queryPurchaseParam, @Nullable MemberListener callback) {
        super.querySubsPurchases(context, queryPurchaseParam, callback);
        runWhenConnected(context, new PurchaseContext(this, context, queryPurchaseParam, callback));
    }

    /**
     * Queries the purchases; called by a queued purchase context once the client is connected.
     */
    public void launchPurchase(@NonNull Context appContext, @NonNull PurchaseConfig config, @Nullable MemberListener listener) {
        // Like startPay, this wraps its arguments in a fresh PurchaseContext and uses the shared
        // client.
        purchaseHandler.handle(getClient(appContext), new PurchaseContext(this, appContext, config, listener));
    }

    /**
     * Product details come from ProductDetails; a store without that feature is asked for the
     * legacy SkuDetails.
     */
    @Override
    public void queryProducts(@NonNull Context context, @NonNull List<QueryProductParam> queryProductParams,
                              @Nullable ProductQueryCallback<GooglePayProductInfo> callback) {
        super.queryProducts(context, queryProductParams, callback);
        // An anonymous task: launch runs once the client is ready, and onFailed forwards the
        // failure to the caller's callback when there is one.
        runWhenConnected(context, new PayTask(this) {
            @Override
            public void onFailed(@NonNull FailedResult failedResult) {
                if (callback != null) {
                    callback.onError(failedResult);
                }
            }

            @Override
            public void launch() {
                BillingClient client = getClient(context);
                // Any response other than OK, such as FEATURE_NOT_SUPPORTED from an older Play
                // Store, sends the whole query to the legacy SkuDetails handler instead.
                if (client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    new LegacyProductQueryHandler().queryProducts(client, new QueryProductsParams(queryProductParams, callback));
                    return;
                }
                queryProductDetails(client, queryProductParams, callback);
            }
        });
    }

    private void queryProductDetails(@NonNull BillingClient client, @NonNull List<QueryProductParam> queryProductParams,
                                     @Nullable ProductQueryCallback<GooglePayProductInfo> callback) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (QueryProductParam param : queryProductParams) {
            // Each param becomes one product entry, typed SUBS or INAPP by isSubscription, so
            // subscriptions and one-time products go in a single query.
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(param.getProductId())
                    .setProductType(param.isSubscription() ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                    .build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (billingResult, detailsList) -> {
            int responseCode = billingResult.getResponseCode();
            FileLogger.debug(tag, "queryProductDetails : responseCode=" + responseCode + ",message=" + billingResult.getDebugMessage());
            List<GooglePayProductInfo> productInfoList = new ArrayList<>();
            // On a failed response or a null list, productInfoList stays empty.
            if (responseCode == BillingClient.BillingResponseCode.OK && detailsList != null) {
                for (ProductDetails details : detailsList) {
                    productInfoList.add(toProductInfo(details));
                }
            }
            // The result is posted to the main thread. The null check on the callback happens
            // there, so with no callback the post does nothing.
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                // A non-OK code reaches onError as QueryProductsFailed. An OK response with a null
                // details list delivers an empty list.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    callback.onError(new FailedResult("GooglePay", "QueryProductsFailed", responseCode, billingResult.getDebugMessage()));
                } else {
                    callback.onProductsLoaded(productInfoList);
                }
            });
        });
    }

    @NonNull
    private static GooglePayProductInfo toProductInfo(@NonNull ProductDetails details) {
        // There are no legacy SkuDetails on this path, so the second argument is null.
        GooglePayProductInfo productInfo = new GooglePayProductInfo(details, null);
        productInfo.setProductId(details.getProductId());
        productInfo.setProductType(details.getProductType());
        if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
            // The price is taken from the first phase of the first offer. If that offer starts
            // with a free trial, this yields 0 micros and the trial's billing period rather than
            // the paid price.
            ProductDetails.PricingPhase phase = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
            // Prices are in micros: 4990000 means 4.99 in the product's currency.
            productInfo.setPriceAmountMicros(phase.getPriceAmountMicros());
            productInfo.setFormattedPrice(phase.getFormattedPrice());
            productInfo.setBillingPeriod(phase.getBillingPeriod());
        } else if (details.getOneTimePurchaseOfferDetails() != null) {
            // One-time products get a price but no billing period.
            productInfo.setPriceAmountMicros(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
            productInfo.setFormattedPrice(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
        }
        return productInfo;
    }
}
