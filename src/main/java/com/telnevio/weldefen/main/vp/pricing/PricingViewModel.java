/*
 * Drives a pricing screen from request to purchase. start stores the screen parameters, fills the
 * header, turns loading on and asks the subscription repository for either the products tied to a
 * benefit or a default set. The shared reply callback takes one subscription, publishes its
 * benefits, keeps only supported product types and queries Google Play for their details.
 * buildProductVos then joins both lists by product id, computes the annual discount and publishes
 * the products and the preselected index. pay buys the chosen product and maps pay-flow callbacks
 * onto the button and loading state. Each step also logs an analytics event tagged with the
 * channel from params, so start must run first.
 */
package com.telnevio.weldefen.main.vp.pricing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.payment.GooglePayManager;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.analytics.pricing.PricingAS;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.data.domain.benifit.Benefit;
import com.telnevio.weldefen.main.data.domain.benifit.SubscriptionInfo;
import com.telnevio.weldefen.main.pay.PayFlowState;
import com.telnevio.weldefen.main.pay.VerifyPurchaseResult;
import com.telnevio.weldefen.main.vp.pricing.benefit.BenefitVo;
import com.telnevio.weldefen.main.vp.pricing.product.ProductVo;

import app.analytics2.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback2.LabeledFlag;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import pricingui.PayButtonState;
import pricingui.HeaderInfo;

import app.callback.BusinessCallback;

import app.payflow.PayCallback;
import app.payflow.PayCanceledResult;

import pay.FailedResult;
import pay.product.QueryProductParam;
import pay.product.ProductQueryCallback;

import repository.SubscriptionRepository;

/**
 * Each private MutableLiveData is written only inside this class and is exposed through a public
 * LiveData field that refers to the same object, so observers read exactly what the private field
 * holds.
 */
public class PricingViewModel extends ViewModel {

    /**
     * Assigned by start; every tracking method reads its channel, so start must run before any
     * click handler or pay callback.
     */
    @NonNull
    private PricingComponent.Params params;

    /**
     * Index into the server's subscription list; nothing in this class changes it, so the first
     * subscription is always used.
     */
    private int subscriptionIndex = 0;

    /**
     * Written only through setLoading, which skips posting a flag equal to the current one.
     */
    private final MutableLiveData<LabeledFlag> loadingStateData = new MutableLiveData<>();
    public LiveData<LabeledFlag> loadingState = loadingStateData;

    /**
     * Set to true only by showLoadError; this class never sets it back to false.
     */
    private final MutableLiveData<Boolean> loadErrorData = new MutableLiveData<>();
    public LiveData<Boolean> loadError = loadErrorData;

    private final MutableLiveData<List<BenefitVo>> benefitsData = new MutableLiveData<>();
    public LiveData<List<BenefitVo>> benefits = benefitsData;

    private final MutableLiveData<List<ProductVo>> productsData = new MutableLiveData<>();
    public final LiveData<List<ProductVo>> products = productsData;

    /**
     * Set only by the pay callbacks: (true, false) when payment starts, (false, true) on success
     * and (false, false) on failure or cancel.
     */
    private final MutableLiveData<PayButtonState> payStateData = new MutableLiveData<>();
    public final LiveData<PayButtonState> payState = payStateData;

    /**
     * Set by buildProductVos to the preselected product and then by onSelectedIndexChanged when
     * the user picks another.
     */
    private final MutableLiveData<Integer> selectedIndexData = new MutableLiveData<>();
    public final LiveData<Integer> selectedIndex = selectedIndexData;

    private final MutableLiveData<HeaderInfo> headerData = new MutableLiveData<>();
    public LiveData<HeaderInfo> header = headerData;

    /**
     * 点击确定时上报数据
     */
    private void trackClickDone() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", params.getChannel().getValue());
        AnalyticsManager.getService(PricingAS.class).logEvent("Pricing_Click_Done", map);
    }

    /**
     * 点击按钮时上报数据
     *
     * @param productVo 点击的产品
     */
    private void trackClickPlans(@NonNull ProductVo productVo) {
        Map<String, Object> map = new HashMap<>();
        // The product type is converted through PricingConstants into the value reported under
        // type, the same way the upgrade and result events do it.
        map.put("type", PricingConstants.getPricingType(productVo.getProductType()).getValue());
        map.put("channel", params.getChannel().getValue());
        AnalyticsManager.getService(PricingAS.class).logEvent("Pricing_Click_Plans", map);
    }

    /**
     * 点击升级按钮时上报数据
     *
     * @param productVo 点击的产品
     */
    private void trackClickUpgrade(@NonNull ProductVo productVo) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", PricingConstants.getPricingType(productVo.getProductType()).getValue());
        map.put("channel", params.getChannel().getValue());
        AnalyticsManager.getService(PricingAS.class).logEvent("Pricing_Click_Upgrade", map);
    }

    /**
     * @param productVo     选中的产品
     * @param payResultType 支付结果
     * @param errorInfo     如果支付失败，错误信息
     */
    private void trackPayResult(@NonNull ProductVo productVo, @NonNull PricingConstants.PayResultType payResultType, @Nullable String errorInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", payResultType.getValue());
        // The info key is added only for a non-empty message, so success and cancel events, which
        // pass null, carry no info.
        if (!TextUtils.isEmpty(errorInfo)) {
            map.put("info", errorInfo);
        }
        map.put("type", PricingConstants.getPricingType(productVo.getProductType()).getValue());
        map.put("channel", params.getChannel().getValue());
        AnalyticsManager.getService(PricingAS.class).logEvent("Pricing_Result_Pay", map);
    }

    /**
     * 显示界面时上报数据
     */
    private void trackShowPage() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", params.getChannel().getValue());
        AnalyticsManager.getService(PricingAS.class).logEvent("Pricing_Show_Page", map);
    }

    /**
     * Joins the server's supported products to the Google Play details by product id, keeping the
     * order of the Google Play list, then picks the default selection and fills in the annual
     * discount text.
     */
    private void buildProductVos(@NonNull Context context, @NonNull List<SubscriptionInfo.Product> supportedProductList, @NonNull List<GooglePayProductInfo> googlePayProductInfoList) {
        // If two server products share an id, the later one replaces the earlier in the map.
        Map<String, SubscriptionInfo.Product> supportedProductMap = new HashMap<>(); // key为GooglePay产品的id
        for (SubscriptionInfo.Product serverProduct : supportedProductList) {
            if (serverProduct == null) continue;
            supportedProductMap.put(serverProduct.getProductId(), serverProduct);
        }
        List<ProductVo> productVoList = new ArrayList<>();
        ProductVo defaultSelectedProduct = null;
        for (GooglePayProductInfo googlePayProductInfo : googlePayProductInfoList) {
            if (googlePayProductInfo == null) continue;

            final SubscriptionInfo.Product serverProduct = supportedProductMap.get(googlePayProductInfo.getProductId());
            // Google Play entries with no matching supported server product are logged and dropped
            // instead of shown without a type.
            if (serverProduct == null) {
                FileLogger.error("PricingViewModel", "checkAndUpdateProductVoList : product is null");
                continue;
            }

            // 后台返回的product
            final int productType = serverProduct.getProductType();
            SubscriptionInfo.Product.ProductType pt = SubscriptionInfo.Product.ProductType.getProductTypeByValue(productType);
            int productStringId = UserBenefitConstants.getProductStringId(productType);
            // A resource id of zero or less means there is no name string, and the product gets an
            // empty name rather than null.
            String productName = productStringId > 0 ? context.getString(productStringId) : null;
            if (productName == null) {
                productName = "";
            }
            final ProductVo productVo = new ProductVo(pt, productName, googlePayProductInfo);
            productVoList.add(productVo);
            // The first monthly product met becomes the reference price for every annual discount.
            if (defaultSelectedProduct == null && pt == SubscriptionInfo.Product.ProductType.MONTHLY) {
                defaultSelectedProduct = productVo;
            }
        }
        // When nothing matched, showLoadError turns loading off and shows the error, so nothing is
        // published.
        if (!CollectionUtils.isListNotEmpty(productVoList)) {
            FileLogger.error("PricingViewModel", "checkAndUpdateProductVoList : productVoList is null");
            showLoadError();
            return;
        }
        // Index 0 stays selected when there is no monthly product; in that case no discount text
        // is set either.
        int selIndex = 0;
        if (defaultSelectedProduct != null) {
            // Twelve monthly payments in micros; for example a monthly price of 9,990,000 micros
            // gives 119,880,000.
            long monthlyPriceAmountMicros = defaultSelectedProduct.getGooglePayProductInfo().getPriceAmountMicros() * 12;

            // 计算对应的折扣
            for (int i = 0; i < productVoList.size(); i++) {
                ProductVo product = productVoList.get(i);
                if (product.getProductType() == SubscriptionInfo.Product.ProductType.ANNUAL) {
                    long yearlyPriceAmountMicros = product.getGooglePayProductInfo().getPriceAmountMicros();
                    // Tracing the example: an annual price of 59,990,000 micros leaves 59,890,000,
                    // which is 49.958 percent of 119,880,000, and Math.ceil makes it "50%".
                    product.setOffPercent(((int) Math.ceil(100 * ((double) (monthlyPriceAmountMicros - yearlyPriceAmountMicros) / monthlyPriceAmountMicros))) + "%");
                    // Each annual product overwrites selIndex, so the last annual product in the
                    // list is preselected.
                    selIndex = i;
                }
            }
        }
        // Loading is turned off before the lists are published, so observers see the products
        // arrive after the spinner state changes.
        setLoading(false);
        productsData.setValue(productVoList);
        selectedIndexData.setValue(selIndex);
    }

    /**
     * Wraps the boolean in a LabeledFlag and posts it only when there is no value yet or
     * LabeledFlag.equals reports a difference.
     */
    private void setLoading(boolean isLoading) {
        LabeledFlag labeledFlag = new LabeledFlag(isLoading);
        if (loadingStateData.getValue() == null || !labeledFlag.equals(loadingStateData.getValue())) {
            loadingStateData.setValue(labeledFlag);
        }
    }

    /**
     * An explicit title wins; when it is empty and a benefit id is set, the benefit's string
     * becomes the title. The header is marked visible when either title or description is
     * non-empty, and the application context is used so no activity is needed.
     */
    private void updateHeader(@NonNull PricingComponent.Params params) {
        String title = params.getTitle();
        String desc = params.getDesc();
        Context context = BaseApplication.getInstance();

        if (TextUtils.isEmpty(title)) {
            final UserBenefitConstants.BenefitId benefitId = params.getBenefitId();
            if (benefitId != null) {
                title = context.getString(UserBenefitConstants.getBenefitStringId(benefitId));
            }
        }
        boolean showHeader = !TextUtils.isEmpty(title) || !TextUtils.isEmpty(desc);
        headerData.setValue(new HeaderInfo(showHeader, title, desc));
    }

    /**
     * Shared by both load paths, so benefit and default requests handle their replies identically;
     * an empty reply shows the load error.
     */
    private BusinessCallback<BaseEntity<List<SubscriptionInfo>>> createSubscriptionCallback(@NonNull final Context context) {
        return new BusinessCallback<BaseEntity<List<SubscriptionInfo>>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<List<SubscriptionInfo>> response) {
                super.onEmpty(response);
                showLoadError();
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<List<SubscriptionInfo>> response) {
                super.onBusinessSuccess(response);

                final List<SubscriptionInfo> subscriptionList = response.getPayload();
                if (!CollectionUtils.isListNotEmpty(subscriptionList)) {
                    showLoadError();
                    return;
                }

                // Benefits are published before products, and a missing benefit list does not stop
                // the products from loading.
                SubscriptionInfo subscription = subscriptionList.get(subscriptionIndex);
                dealBenefits(subscription);
                // A true result only means the Google Play query was sent; failures that come
                // later reach showLoadError through that query's own callback.
                if (!dealProducts(context, subscription)) {
                    showLoadError();
                }
            }
        };
    }

    /**
     * 处理权益
     *
     * @param subscription 后台返回的订阅信息
     */
    private void dealBenefits(@NonNull SubscriptionInfo subscription) {
        // Publishes one BenefitVo per non-null benefit; an empty list is only logged, leaving the
        // benefits unchanged and showing no error.
        FileLogger.debug("PricingViewModel", "dealBenefits");
        List<Benefit> benefitList = subscription.getBenefits();
        if (!CollectionUtils.isListNotEmpty(benefitList)) {
            FileLogger.error("PricingViewModel", "dealBenefits : benefits is null");
            return;
        }
        List<BenefitVo> benefitVoList = new ArrayList<>();
        for (Benefit benefit : benefitList) {
            if (benefit == null) continue;
            final BenefitVo benefitVo = new BenefitVo(benefit.getBenefitId(), benefit.getBenefitName(), benefit.getBenefitDesc());
            benefitVoList.add(benefitVo);
        }
        benefitsData.setValue(benefitVoList);
    }

    /**
     * 处理产品
     *
     * @param subscription 后台返回的订阅信息
     * @return 返回是否处理成功，不成功则展示出错的界面
     */
    private boolean dealProducts(@NonNull final Context context, @NonNull SubscriptionInfo subscription) {
        FileLogger.debug("PricingViewModel", "dealProducts");
        List<SubscriptionInfo.Product> productList = subscription.getProducts();
        if (!CollectionUtils.isListNotEmpty(productList)) {
            FileLogger.error("PricingViewModel", "dealProducts : productList is null");
            return false;
        }
        List<SubscriptionInfo.Product> supportedProductList = new ArrayList<>(); // 客户端需要的产品列表
        for (SubscriptionInfo.Product product : productList) {
            if (product == null) continue;
            // 过滤掉客户端不支持的产品类型
            if (!SubscriptionInfo.Product.ProductType.isSupportedProductType(product.getProductType())) {
                FileLogger.warn("PricingViewModel", "dealProducts : unsupported product type product=" + product);
                continue;
            }
            supportedProductList.add(product);
        }
        if (!CollectionUtils.isListNotEmpty(supportedProductList)) {
            FileLogger.error("PricingViewModel", "dealProducts : supportedProductList is null");
            return false;
        }

        // Each supported product is queried as a "subs" product by its id.
        List<QueryProductParam> list = new ArrayList<>();
        for (SubscriptionInfo.Product serverProduct : supportedProductList) {
            list.add(new QueryProductParam("subs", serverProduct.getProductId()));
        }
        // The callback runs later, and buildProductVos reuses the same supportedProductList to map
        // Google Play results back to server products.
        GooglePayManager.getInstance().queryProducts(context, list, new ProductQueryCallback<GooglePayProductInfo>() {
            @Override
            public void onProductsLoaded(List<GooglePayProductInfo> productInfoList) {
                FileLogger.debug("PricingViewModel", "onQueryProductInfoSuccess : productInfoList=" + productInfoList);
                if (!CollectionUtils.isListNotEmpty(productInfoList)) {
                    FileLogger.error("PricingViewModel", "onQueryProductInfoSuccess : productInfoList is null");
                    showLoadError();
                    return;
                }
                buildProductVos(context, supportedProductList, productInfoList);
            }

            @Override
            public void onError(@NonNull FailedResult failedInfo) {
                FileLogger.error("PricingViewModel", "onQueryProductsFailed : failedResult=" + failedInfo);
                showLoadError();
            }
        });
        return true;
    }

    /**
     * Asks the repository for subscriptions that include this benefit, passing the benefit's
     * value.
     */
    private void loadBenefitProducts(@NonNull final Context context, @NonNull final UserBenefitConstants.BenefitId benefitId) {
        // 查找包含该权益的产品
        SubscriptionRepository.getBenefitProducts(benefitId.getValue(), createSubscriptionCallback(context));
    }

    /**
     * Requests products with a fixed one-item list; the reply goes through the same callback as
     * the benefit path.
     */
    private void loadDefaultProducts(@NonNull final Context context) {
        List<String> list = new ArrayList<>();
        list.add("2");
        SubscriptionRepository.getProducts(list, createSubscriptionCallback(context));
    }

    /**
     * Shared by every load failure: shows a retry toast, turns loading off and raises the error
     * flag.
     */
    private void showLoadError() {
        FileLogger.debug("PricingViewModel", "showLoadError");

        ToastUtils.showShort(R.string.tmt_common_network_error_try_again);
        setLoading(false);
        loadErrorData.setValue(true);
    }

    /**
     * Only logs and tracks the click; the screen decides what happens next.
     */
    public void onDoneClicked() {
        FileLogger.debug("PricingViewModel", "clickDone");
        trackClickDone();
    }

    /**
     * params is stored first because updateHeader and every tracking method read it. Loading is
     * turned on before the request, so the success or error path turns it off.
     */
    public void start(@NonNull Context context, @NonNull PricingComponent.Params params) {
        this.params = params;
        updateHeader(params);
        setLoading(true);
        UserBenefitConstants.BenefitId benefitId = params.getBenefitId();
        if (benefitId == null) {
            loadDefaultProducts(context);
        } else {
            // 表示有对应权益
            loadBenefitProducts(context, benefitId);
        }
        // The page view is logged as soon as the request is sent, whatever its later result.
        trackShowPage();
    }

    /**
     * 执行支付
     *
     * @param activity 支付页面
     * @param index    数组下标
     */
    public void pay(@NonNull Activity activity, int index) {
        // An empty product list or an out-of-range index is logged and ignored, with no change to
        // the UI state.
        FileLogger.debug("PricingViewModel", "pay : index=" + index);
        List<ProductVo> productVoList = products.getValue();
        if (!CollectionUtils.isListNotEmpty(productVoList)) {
            FileLogger.error("PricingViewModel", "pay : productVoList is null");
            return;
        }
        if (index < 0 || index >= productVoList.size()) {
            FileLogger.error("PricingViewModel", "pay : index illegal when productVoList size is " + productVoList.size() + " but index is " + index);
            return;
        }
        final ProductVo productVo = productVoList.get(index);
        // The same productVo is captured for every result event of this purchase.
        GooglePayManager.getInstance().purchase(activity, productVo.getGooglePayProductInfo(), new PayCallback() {
            @Override
            public void onFinalPaySuccess(@NonNull VerifyPurchaseResult verifyPurchaseResult) {
                FileLogger.debug("PricingViewModel", "onFinalPaySuccess : verifyPurchaseResult=" + verifyPurchaseResult);
                payStateData.setValue(new PayButtonState(false, true));
                trackPayResult(productVo, PricingConstants.PayResultType.SUCCESS, null);
            }

            @Override
            public void onFinalPayFailed(@Nullable FailedResult failedResult) {
                FileLogger.debug("PricingViewModel", "onFinalPayFailed : failedResult=" + failedResult);
                payStateData.setValue(new PayButtonState(false, false));
                String errorInfo = failedResult != null ? failedResult.toString() : null;
                trackPayResult(productVo, PricingConstants.PayResultType.FAILED, errorInfo);
            }

            @Override
            public void onStartPayment() {
                FileLogger.debug("PricingViewModel", "onStartPayment");
                payStateData.setValue(new PayButtonState(true, false));
            }

            @Override
            public void onFinalPayCanceled(@NonNull PayCanceledResult cancelPayReason) {
                FileLogger.debug("PricingViewModel", "onFinalPayCanceled : cancelPayReason=" + cancelPayReason);
                payStateData.setValue(new PayButtonState(false, false));
                trackPayResult(productVo, PricingConstants.PayResultType.CANCEL, null);
            }

            @Override
            public void onPayFlowStateChanged(@NonNull PayFlowState payFlowState) {
                FileLogger.debug("PricingViewModel", "onPayFlowStateChanged : payFlowState=" + payFlowState);
                // Loading is shown only for intermediate states: not idle, not right after the
                // billing flow launched or failed to launch, and not once PayFlowState.isFlowDone
                // reports the flow finished.
                boolean isLoading = payFlowState != PayFlowState.IDLE &&       // 空闲状态
                        payFlowState != PayFlowState.LAUNCH_BILLING_FLOW_SUCCESS && // 启动成功
                        payFlowState != PayFlowState.LAUNCH_BILLING_FLOW_FAILED &&    // 启动失败
                        !PayFlowState.isFlowDone(payFlowState); // 流程结束
                setLoading(isLoading);
            }
        });

        // The upgrade click is logged after the purchase call is made.
        trackClickUpgrade(productVo);
    }

    public void onSelectedIndexChanged(int index, @NonNull ProductVo productVo) {
        // 只有和之前不一样时才响应
        if (selectedIndexData.getValue() == null || index != selectedIndexData.getValue()) {
            selectedIndexData.setValue(index);
            trackClickPlans(productVo);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        GooglePayManager.getInstance().refresh();
    }
}
