/*
 * Debug screen that queries subscription products from a list of product ids and starts a purchase
 * for any one of them. The user edits a comma-separated id field, which is filled in at start. The
 * query button turns each id into a "subs" query and sends it through one lazily created
 * GoogleBillingClient. The returned products fill a RecyclerView whose rows call back into
 * launchPurchase. Every query, billing-flow and listener callback reports through showTip, and
 * init must bind the views before any query, because the adapter is attached to the recycler on
 * first use.
 */
package com.telnevio.weldefen.main.vp.debug.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import com.ellevik.teameet.pay.base.pay.OrderInfo;
import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.ActivityLauncher;
import app.util2.ClickUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;

import pay.FailedResult;
import pay.PayCallback;
import pay.PayListener;
import app.billing.BillingRequest;
import app.billing.GoogleBillingClient;
import pay.product.ProductQueryCallback;
import pay.product.QueryProductParam;
import purchase.PurchaseResult;

import java.util.ArrayList;
import java.util.List;

public class TestPayActivity extends BaseActivity {
    private TextView tipText;
    private EditText productIdsInput;
    private Button queryButton;
    private RecyclerView productRecycler;
    private TestPayProductAdapter productAdapter;
    private GoogleBillingClient payManager;

    /**
     * Writes each message to the file log under the activity's tag and replaces, rather than
     * appends to, the text in the tip view.
     */
    private void showTip(String tip) {
        FileLogger.debug(tag, tip);
        tipText.setText(tip);
    }

    /**
     * Only the whole input is trimmed, so spaces around commas stay inside ids: "a, b" gives "a"
     * and " b". String.split drops trailing empty parts, so "a,b," gives two ids, while "a,,b"
     * gives an empty middle id.
     */
    private void queryProducts() {
        String productIdString = productIdsInput.getText().toString().trim();
        String[] productIds = TextUtils.isEmpty(productIdString) ? null : productIdString.split(",");
        if (productIds != null && productIds.length != 0) {
            List<QueryProductParam> queryProductParamList = new ArrayList<>();
            QueryProductParam queryProductParam;
            for (String productId : productIds) {
                // Every id is queried as a subscription; the default input yields three params,
                // for ceshi, one_month and test_annual2.
                queryProductParam = new QueryProductParam("subs", productId);
                queryProductParamList.add(queryProductParam);
            }
            this.getPayManager().queryProducts(TestPayActivity.this, queryProductParamList, new ProductQueryCallback<GooglePayProductInfo>() {
                @Override
                public void onError(@NonNull FailedResult failedResult) {
                    showTip("onQueryProductsFailed : failedResult=" + failedResult);
                }

                @Override
                public void onProductsLoaded(List<GooglePayProductInfo> productInfoList) {
                    showTip("onQueryProductInfoSuccess : productInfoList=" + productInfoList);
                    // The adapter is created here on the first successful result and then reused;
                    // each later result replaces the whole list.
                    getProductAdapter().setProducts(productInfoList);
                }
            });
        } else {
            // Reached for empty or whitespace-only input, so no query is sent.
            ToastUtils.showShort("商品id不能为空");
        }
    }


    /**
     * Creates the billing client once and keeps it for the life of the activity, so queries and
     * purchases share one listener.
     */
    private GoogleBillingClient getPayManager() {
        if (payManager == null) {
            payManager = new GoogleBillingClient(new PayListener() {
                @Override
                public void onPayFailed(@NonNull FailedResult failedResult) {
                    showTip("onPayFailed : failedResult=" + failedResult);
                }

                @Override
                public boolean isReady() {
                    // Always reports ready.
                    return true;
                }

                @Override
                public void onConnected() {
                    FileLogger.debug(TestPayActivity.this.tag, "onAcknowledgePurchase");
                }

                @Override
                public void onProductsQueried(@NonNull List<PurchaseResult> purchaseResults) {
                    showTip("onPaySuccess : paySuccessResultList=" + purchaseResults);
                }

                @Override
                public void release() {
                    showTip("onPayCanceled");
                }
            }
           );
        }
        return payManager;
    }


    private TestPayProductAdapter getProductAdapter() {
        if (productAdapter == null) {
            // The row click passes the tapped product and its row position straight to
            // launchPurchase.
            productAdapter = new TestPayProductAdapter((productInfo, position) -> {
                launchPurchase(productInfo, position);
            });
            // Attaching here relies on productRecycler having already been set by initProductList.
            productRecycler.setAdapter(productAdapter);
        }
        return productAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_test_pay;
    }

    private void fillDefaultProductIds() {
        String productIds = "ceshi,one_month,test_annual2";
        productIdsInput.setText(productIds);
    }

    @Override
    protected void init() {
        initViews();
        // Must run after initViews, because it writes into productIdsInput.
        fillDefaultProductIds();
    }

    private void initProductList() {
        productRecycler = findViewById(R.id.productRecyclerView);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Half-dip thick divider in gray_26, inset on both sides by the same hil_dimen_13_dip
        // dimension through the offsets below.
        RecyclerViewDivider dividerDecoration = new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL
                , DisplayUtils.dip2px(this, 0.5f), this.getResources().getColor(R.color.gray_26));
        dividerDecoration.setLeftOffset(getResources().getDimensionPixelOffset(R.dimen.hil_dimen_13_dip));
        dividerDecoration.setRightOffset(getResources().getDimensionPixelOffset(R.dimen.hil_dimen_13_dip));
        productRecycler.addItemDecoration(dividerDecoration);
    }

    private void initViews() {
        tipText = findViewById(R.id.tipTv);
        productIdsInput = findViewById(R.id.productIdsEt);
        queryButton = findViewById(R.id.queryProductBtn);
        queryButton.setOnClickListener(this::onQueryClick);
        initProductList();
    }

    private void launchPurchase(GooglePayProductInfo productInfo, int position) {
        // The order info is given the current epoch time in milliseconds as text, so two purchases
        // started in the same millisecond would get the same value.
        BillingRequest billingRequest = new BillingRequest(
                new OrderInfo(System.currentTimeMillis() + ""),
                productInfo);
        this.getPayManager().launchBillingFlow(TestPayActivity.this, billingRequest, new PayCallback() {
            @Override
            public void onSuccess() {
                showTip("onLaunchBillingFlowSuccess");
            }

            @Override
            public void onFailure(@NonNull FailedResult failedResult) {
                showTip("onLaunchBillingFlowFailed : failedResult=" + failedResult);
            }
        });
    }


    private void onQueryClick(View view) {
        // A tap is ignored when the global fast-click check returns true, so a quick double tap
        // sends at most one query.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        this.queryProducts();
    }

    @Override
    protected void onRelease() {

    }

    /**
     * Entry point for other screens; opens this activity through ActivityLauncher with no extras.
     */
    public static void gotoThisPage(Context context) {
        ActivityLauncher.launch(context, TestPayActivity.class);
    }
}
