/*
 * Hosts the pricing screen as an activity that reads its launch Params from the intent extras and
 * hands them to a PricingComponent inflated into a ViewStub. start stores the Params as a
 * Serializable under KEY_PARAMS, and getPricingComponent reads them back lazily, so the component
 * exists only when valid Params arrived. The component reports back through a listener. Loading
 * flags drive the activity's loading UI, and payment-flow changes set inPaymentFlow, which
 * onBackPressed checks to block leaving mid-payment. A successful payment and a failed data load
 * both finish the activity.
 */
package com.telnevio.weldefen.main.vp.pricing;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback2.LabeledFlag;
import app.util2.ActivityLauncher;
import app.util2.ClickUtils;
import app.util2.FileLogger;

import backpress.DialogHostCallback;
import backpress.DialogHostListener;

import com.telnevio.core2.base.component.BaseComponentActivity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;

import java.io.Serializable;

/**
 * 产品定价界面
 */
public class PricingActivity extends BaseComponentActivity implements DialogHostCallback, DialogHostListener {
    /**
     * 页面参数
     */
    public static final class Params extends PricingComponent.Params {
        /**
         * Bundle key that start writes the Params under and getPricingComponent reads them from.
         */
        public static final String KEY_PARAMS = "Params";
        private static final long serialVersionUID = -3651327856642302929L;
        public Params(@NonNull PricingConstants.Channel channel) {
            super(channel);
        }

        public Params(@NonNull PricingConstants.Channel channel, @Nullable UserBenefitConstants.BenefitId benefitId) {
            super(channel, benefitId);
        }

        public Params(@NonNull PricingConstants.Channel channel, @Nullable String title, @Nullable String desc) {
            super(channel, title, desc);
        }

        public Params(@NonNull PricingConstants.Channel channel, @Nullable String title, @Nullable String desc, @Nullable UserBenefitConstants.BenefitId benefitId) {
            super(channel, title, desc, benefitId);
        }
    }

    private PricingComponent pricingComponent;
    private TextView doneTv;

    private boolean inPaymentFlow;

    @Nullable
    private PricingComponent getPricingComponent() {
        // Builds the component on the first successful call and caches it. Missing extras, or a
        // value that is not a Params instance, leave the field null and return null, so a later
        // call tries again.
        if (pricingComponent == null) {
            final Bundle bundle = getIntent().getExtras();
            final Serializable serializable = bundle != null ? bundle.getSerializable(Params.KEY_PARAMS) : null;

            // Initialize page parameters
            final Params params = serializable instanceof Params ? (Params) serializable : null;

            if (params == null) {
                FileLogger.debug(tag, "getUserLevelUpgradeComponent : params is null");
                return null;
            }

            final ViewStub viewStub = findViewById(R.id.userLevelUpgradeViewStub);

            pricingComponent =
                    new PricingComponent(this, viewStub, params, new PricingComponent.PricingListener() {
                        @Override
                        public void onClickClose() {
                            FileLogger.debug(tag, "onClickClose");
                        }

                        @Override
                        public void onPaymentFlowChanged(boolean inPaymentFlow) {
                            FileLogger.debug(tag, "inPaymentFlowChanged : inPaymentFlow=" + inPaymentFlow);
                            // Stored so that onBackPressed can refuse to close the page while a
                            // payment is in progress.
                            PricingActivity.this.inPaymentFlow = inPaymentFlow;
                        }

                        @Override
                        public void onLoadingStateChanged(@NonNull LabeledFlag loading) {
                            // The flag's label becomes the loading message; a false flag hides the
                            // indicator.
                            if (loading.getFlag()) {
                                showLoadingMessage(loading.getLabel());
                            } else {
                                hideLoading();
                            }
                        }

                        @Override
                        public void onPaySuccessAfterShowPrompt() {
                            FileLogger.debug(tag, "onPaySuccessAfterShowPrompt");

                            finish();
                        }

                        @Override
                        public void onLoadDataFailed() {
                            FileLogger.debug(tag, "onLoadDataFailed");

                            finish();
                        }
                    });
        }

        return pricingComponent;
    }


    public static void start(Context context, @NonNull Params params) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(Params.KEY_PARAMS, params);

        ActivityLauncher.launch(context, PricingActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_pricing;
    }

    /**
     * Registers the component with the base activity only when Params were valid; otherwise the
     * page keeps just its layout and the done button.
     */
    private void attachComponent() {
        final PricingComponent component = getPricingComponent();
        if (component != null) {
            registerComponent(component);
        }
    }

    @Override
    protected void init() {
        doneTv = findViewById(R.id.doneTv);
        doneTv.setOnClickListener(this::onDoneClick);

        attachComponent();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while a payment runs. The component clears this flag only
        // after its result prompt has been hidden.
        if (inPaymentFlow) {
            FileLogger.debug(tag, "clickBackLayout : in payment flow, prohibit close page");

            return;
        }

        super.onBackPressed();
    }

    private void onDoneClick(View view) {
        // Ignores a tap that the global fast-click check treats as too soon after a previous
        // click.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        finish();
    }
}
