/*
 * Builds and drives the pricing panel. It inflates a ViewStub and wires up a header, a benefits
 * list, a two-column product grid, an upgrade button and a disclaimer with links. It then observes
 * a PricingViewModel and turns its observable fields into view updates. onInit must run
 * setupContent before bindViewModel, because the observers write into views found during setup.
 * Product taps and the upgrade or close buttons call into the view model, and payment state comes
 * back through payState, which shows a result overlay and tells the host, via PricingListener,
 * about the payment flow and when to finish.
 */
package com.telnevio.weldefen.main.vp.pricing;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.LabeledFlag;
import app.dialog.DialogConfig;
import app.dialog.Hyperlink;
import app.endpoint.WebUrls;
import app.util2.CollectionUtils;
import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;
import app.util2.TouchAreaUtils;

import com.telnevio.common.useragreement.AgreementTextHelper;
import com.telnevio.core.view.MediaGridInset;
import com.telnevio.core2.base.component.BaseComponent;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.vp.browser.BrowserActivity;
import com.telnevio.weldefen.main.vp.pricing.benefit.BenefitAdapter;
import com.telnevio.weldefen.main.vp.pricing.benefit.BenefitVo;
import com.telnevio.weldefen.main.vp.pricing.product.ProductAdapter;
import com.telnevio.weldefen.main.vp.pricing.product.ProductVo;

import java.io.Serializable;
import java.util.List;

import pricingui.PayButtonState;
import pricingui.HeaderInfo;

/**
 * 产品定价界面，包含产品权益列表、产品列表等
 */
public class PricingComponent extends BaseComponent {
    @NonNull
    private AppCompatActivity activity;
    @NonNull
    private Params params;

    @NonNull
    private ViewStub viewStub;
    /**
     * Root of the inflated stub. It is null until setupContent inflates it and is kept so that a
     * repeat setup does not inflate the stub a second time, since a ViewStub can be inflated only
     * once.
     */
    private View rootView;

    private ViewGroup benefitLayout;
    private TextView titleTv;
    private View closeLayout;
    private TextView descTv;
    private TextView upgradeDisclaimerTv;

    private RecyclerView benefitsRecyclerView;
    private BenefitAdapter benefitAdapter;
    private RecyclerView productsRecyclerView;
    private ProductAdapter productAdapter;

    private Button upgradeBtn;

    /**
     * Created on the first finished payment and attached to the activity's content frame, so it
     * covers the whole screen rather than just this panel.
     */
    private PayResultPromptView payResultPrompt;

    // 页面的ViewModule
    private PricingViewModel viewModel;

    @NonNull
    private final PricingListener listener;

    /**
     * 页面参数
     */
    public static class Params implements Serializable {
        private static final long serialVersionUID = -7203971054484773938L;
        @NonNull
        private final PricingConstants.Channel channel;
        @Nullable
        private UserBenefitConstants.BenefitId benefitId;
        @NonNull
        private String title;
        @Nullable
        private String desc;

        public Params(@NonNull PricingConstants.Channel channel) {
            this(channel, null, null, null);
        }

        public Params(@NonNull PricingConstants.Channel channel, @Nullable UserBenefitConstants.BenefitId benefitId) {
            this(channel, null, null, benefitId);
        }

        public Params(@NonNull PricingConstants.Channel channel, @Nullable String title, @Nullable String desc) {
            this(channel, title, desc, null);
        }

        /**
         * Every shorter constructor delegates here, passing null for each value it omits.
         */
        public Params(@NonNull PricingConstants.Channel channel, @Nullable String title, @Nullable String desc, @Nullable UserBenefitConstants.BenefitId benefitId) {
            this.channel = channel;
            this.benefitId = benefitId;
            this.title = title;
            this.desc = desc;
        }

        @Nullable
        public UserBenefitConstants.BenefitId getBenefitId() {
            return benefitId;
        }

        @NonNull
        public PricingConstants.Channel getChannel() {
            return channel;
        }

        @Nullable
        public String getDesc() {
            return desc;
        }

        @NonNull
        public String getTitle() {
            return title;
        }

        /**
         * benefitId is the only field with a setter; channel is final.
         */
        public void setBenefitId(@Nullable UserBenefitConstants.BenefitId benefitId) {
            this.benefitId = benefitId;
        }

        @Override
        public String toString() {
            return "Params{" +
                    "channel=" + channel +
                    ", benefitId=" + benefitId +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * 页面事件的监听者
     */
    public interface PricingListener {
        void onClickClose();

        void onPaymentFlowChanged(boolean inPaymentFlow);

        void onLoadingStateChanged(@NonNull LabeledFlag loading);

        void onPaySuccessAfterShowPrompt();

        void onLoadDataFailed();
    }

    public PricingComponent(@NonNull AppCompatActivity activity,
                            @NonNull ViewStub viewStub,
                            @NonNull Params params,
                            @NonNull PricingListener listener) {
        this.activity = activity;
        this.viewStub = viewStub;
        // Only the layout is chosen here; nothing is inflated until onInit runs setupContent.
        this.viewStub.setLayoutResource(R.layout.tmt_component_pricing);
        this.params = params;
        this.listener = listener;
    }

    /**
     * Lazily creates the product adapter and attaches it to productsRecyclerView, so it must not
     * run before initProductsRecyclerView has found that view. Taps in the grid are routed to
     * onProductSelected.
     */
    private ProductAdapter getProductAdapter() {
        if (productAdapter == null) {
            productAdapter = new ProductAdapter(activity, this::onProductSelected);

            productsRecyclerView.setAdapter(productAdapter);
        }

        return productAdapter;
    }

    private void initBenefitsRecyclerView() {
        benefitsRecyclerView = rootView.findViewById(R.id.benefitsRecyclerView);

        benefitsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * 绑定ViewModel
     */
    private void bindViewModel() {
        // Obtained through a ViewModelProvider over the activity, and every observer below uses
        // the activity as lifecycle owner, so updates stop when the activity is destroyed.
        viewModel = new ViewModelProvider(activity).get(PricingViewModel.class);
        viewModel.start(activity, params);

        // 观察页头数据
        viewModel.header.observe(activity, this::updateHeader);
        // 观察页面中的加载状态
        viewModel.loadingState.observe(activity, listener::onLoadingStateChanged);
        // 观察加载失败状态
        viewModel.loadError.observe(activity, this::onLoadErrorChanged);
        // 观察产品权益列表
        viewModel.benefits.observe(activity, this::showBenefits);
        // 观察产品列表
        viewModel.products.observe(activity, this::showProducts);
        // 观察选中条目变化
        viewModel.selectedIndex.observe(activity, this::showSelectedIndex);
        // 观察支付状态
        viewModel.payState.observe(activity, this::handleLoadState);
    }

    private void initProductsRecyclerView() {
        productsRecyclerView = rootView.findViewById(R.id.productsRecyclerView);

        // Two columns, matching the column count of 2 passed to MediaGridInset along with the same
        // 11dp spacing for both gaps.
        productsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

        final Resources resources = activity.getResources();
        final int spacing = resources.getDimensionPixelOffset(R.dimen.tmt_dimen_11_dp);
        final MediaGridInset productGridInset = new MediaGridInset(
                2, spacing, spacing, false);

        productsRecyclerView.addItemDecoration(productGridInset);
    }

    private void bindViews() {
        benefitLayout = rootView.findViewById(R.id.benefitLayout);
        titleTv = rootView.findViewById(R.id.titleTv);
        closeLayout = rootView.findViewById(R.id.closeLayout);
        // Grows the close button's tappable area by 20 on each side, as TouchAreaUtils interprets
        // that value.
        TouchAreaUtils.expandTouchArea(closeLayout, 20, 20, 20, 20);
        closeLayout.setOnClickListener(this::onCloseClick);
        descTv = rootView.findViewById(R.id.descTv);
    }

    private void initDisclaimer() {
        upgradeDisclaimerTv = rootView.findViewById(R.id.upgradeDisclaimer4Tv);

        // 免责声明
        final DialogConfig disclaimerDialogConfig = buildDisclaimer(activity);

        // The disclaimer text carries two hyperlinks, terms of use and privacy policy. Tapping
        // either one calls onHyperlinkClick, which opens it in BrowserActivity.
        AgreementTextHelper.setAgreementText(
                upgradeDisclaimerTv,
                disclaimerDialogConfig.getContent(),
                disclaimerDialogConfig.getHyperlinks(),
                this::onHyperlinkClick);
    }

    private void setupContent() {
        // Inflate the ViewStub
        if (rootView == null) {
            rootView = viewStub.inflate();
        }

        bindViews();

        // 产品权益Recycler View
        initBenefitsRecyclerView();

        // 产品Recycler View
        initProductsRecyclerView();

        upgradeBtn = rootView.findViewById(R.id.upgradeBtn);
        upgradeBtn.setOnClickListener(this::onUpgradeClick);

        // 免责声明
        initDisclaimer();
    }

    @Override
    protected void onInit() {
        setupContent();

        bindViewModel();
    }

    @Override
    protected void onBind() {
    }

    @Override
    protected void onReady() {
    }

    private void onProductSelected(int position, ProductVo vo) {
        viewModel.onSelectedIndexChanged(position, vo);
    }

    private void updateHeader(HeaderInfo header) {
        // 用户权益显示
        benefitLayout.setVisibility(header.isVisible() ? View.VISIBLE : View.GONE);

        // 标题
        final String title = header.getTitle();
        // An empty title or desc leaves the text already in the layout rather than blanking it.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        // 副标题
        final String desc = header.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
        }
    }

    private void onLoadErrorChanged(Boolean showLoadFailed) {
        // Only a true value is acted on; the listener's onLoadDataFailed makes PricingActivity
        // finish.
        if (showLoadFailed) {
            listener.onLoadDataFailed();
        }
    }

    private void showSelectedIndex(Integer selectedIndex) {
        // Runs after the view model records a selection, so the grid highlight follows the view
        // model's index rather than the raw tap.
        getProductAdapter().setSelectedPosition(selectedIndex);
    }

    // 关闭按钮
    private void onCloseClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        listener.onClickClose();

        viewModel.onDoneClicked();
    }

    // 升级按钮
    private void onUpgradeClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // Pays for the adapter's current selected position, which mirrors the view model's
        // selectedIndex.
        viewModel.pay(activity, getProductAdapter().getSelectedPosition());
    }

    private void showBenefits(List<BenefitVo> items) {
        // A null or empty list hides the view but leaves any earlier items in the adapter.
        if (CollectionUtils.isListNotEmpty(items)) {
            benefitsRecyclerView.setVisibility(View.VISIBLE);
            getBenefitAdapter().setItems(items);
        } else {
            benefitsRecyclerView.setVisibility(View.GONE);
        }
    }

    private void showProducts(List<ProductVo> items) {
        // With no products, the upgrade button is hidden along with the grid, so pay cannot be
        // reached without a selection source.
        if (CollectionUtils.isListNotEmpty(items)) {
            productsRecyclerView.setVisibility(View.VISIBLE);
            upgradeBtn.setVisibility(View.VISIBLE);
            getProductAdapter().setItems(items);
        } else {
            productsRecyclerView.setVisibility(View.GONE);
            upgradeBtn.setVisibility(View.GONE);
        }
    }

    private DialogConfig buildDisclaimer(Context context) {
        final DialogConfig.Builder builder = new DialogConfig.Builder();

        builder.setContent(context.getString(R.string.tmt_user_level_upgrade__disclaimer_4))
                .addHyperlink(new Hyperlink(
                        context.getString(R.string.tmt_user_level_upgrade__term_of_use), WebUrls.getTermsOfServiceUrl()))
                .addHyperlink(new Hyperlink(
                        context.getString(R.string.tmt_user_level_upgrade__privacy_policy), WebUrls.getPrivacyPolicyUrl()));

        return builder.build();
    }

    private void onHyperlinkClick(Hyperlink hyperlink) {
        FileLogger.debug(simpleName, "dealClickHyperlink hyperlink=" + hyperlink);

        if (hyperlink == null) {
            FileLogger.error(simpleName, "dealClickHyperlink hyperlink is null");

            return;
        }

        // Links open only while the activity is not finishing, so no browser is started from a
        // page that is closing.
        if (activity != null && !activity.isFinishing()) {
            BrowserActivity.start(this.activity, hyperlink.getText(), hyperlink.getUrl());
        }
    }

    private void handleLoadState(@NonNull PayButtonState loadState) {
        if (loadState.isLoading()) {
            // Loading marks the host as in the payment flow. Any non-loading state counts as a
            // finished payment, and its success flag picks which message the prompt shows.
            listener.onPaymentFlowChanged(true);
        } else {
            boolean paySuccess = loadState.isSuccess();

            // 支付结果提示
            getPayResultPrompt().showResult(paySuccess);

            // 隐藏支付结果提示
            MainHandlerUtils.getMainHandler().postDelayed(() -> onPromptHidden(paySuccess), 1500);
        }
    }

    private void onPromptHidden(boolean paySuccess) {
        getPayResultPrompt().hide();

        // On success the host is told to finish before the flow flag is reset; on failure only the
        // flag is reset and the page stays open.
        if (paySuccess) {
            listener.onPaySuccessAfterShowPrompt();
        }

        listener.onPaymentFlowChanged(false);
    }

    /**
     * Created on the first non-empty benefits list and attached to benefitsRecyclerView at that
     * moment.
     */
    private BenefitAdapter getBenefitAdapter() {
        if (benefitAdapter == null) {
            benefitAdapter = new BenefitAdapter(activity);

            benefitsRecyclerView.setAdapter(benefitAdapter);
        }

        return benefitAdapter;
    }

    private PayResultPromptView getPayResultPrompt() {
        if (payResultPrompt == null) {
            payResultPrompt = new PayResultPromptView(activity);

            final View decorView = activity.getWindow().getDecorView();
            final FrameLayout contentView = decorView.findViewById(android.R.id.content);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            contentView.addView(payResultPrompt, layoutParams);
        }

        return payResultPrompt;
    }

    /**
     * Entry point for a host's done action. The null check covers calls made before onInit has
     * created the view model.
     */
    public void onDoneClick() {
        FileLogger.debug(simpleName, "clickDone");

        if (viewModel != null) {
            viewModel.onDoneClicked();
        }
    }
}
