/*
 * Builds the general settings screen: a user header, rows of SettingItem entries, a benefits card
 * and a logout button. initViews runs three steps in order: bind the views, attach the click
 * listeners, then start the presenter and the observers. Most row taps first pass a fast-click
 * check, then log an analytics event, open another screen, or delegate to SettingGeneralPresenter.
 * That presenter reports back through the SettingView built in getPresenter, which writes into the
 * bound views. Benefits data arrives as BenefitsDescUIData and is drawn by renderBenefits, and the
 * Discord badge follows a shared flag in GlobalLogic. onResume refreshes the notification row and
 * a user property each time the screen returns.
 */
package com.telnevio.weldefen.main.vp.setting.general;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.telnevio.core.base.BaseFragment;
import com.telnevio.core.view.settingitem.SettingItem;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.analytics.setting.SettingAS;
import com.telnevio.weldefen.main.vp.pricing.PricingActivity;
import com.telnevio.weldefen.main.vp.setting.netcheck.NetCheckActivity;
import com.telnevio.weldefen.main.vp.setting.general.benefit.MyBenefitAdapter;

import app.analytics2.AnalyticsManager;
import app.base2.BasePresenter;
import app.events.EBRecordCountChanged;
import app.global.GlobalLogic;
import app.notification2.NotificationChannels;
import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.ImageLoaderUtil;

import app.setting.SettingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import app.systemsettings.AppDetailsIntents;

/**
 * 通用设置界面
 */
public class GeneralSettingFragment extends BaseFragment {

    private ViewGroup loginLayout;   // 登录布局
    private AvatarImageView avatarIv;  // 头像
    private TextView usernameTv;   // 用户名
    private ImageView userLevelIv; // 用户等级
    private TextView emailTv;       // 邮箱
    private SettingItem teldaLioItem;    // AI能量入口
    private SettingItem networkDetectionItem; // 网络检测
    private SettingItem notificationItem; // 通知
    private SettingItem feedbackItem; // 反馈
    private SettingItem recommendItem; // 推荐
    private SettingItem rateUsItem;    // 评价
    private SettingItem joinDiscordItem; // 加入 Discord
    private SettingItem termsOfServiceItem; // 服务条款
    private SettingItem privacyPolicyItem; // 隐私政策
    private SettingItem updateVersionItem; // 更新版本
    private Button logoutBtn;   // 注销

    private ViewGroup benefitsDescContainer;   // 权益描述容器
    private View benefitsDescForBasicDisableUpgradeLevelView;    // 基础版（不可升级）权益描述
    private TextView benefitsDescForBasicDisableUpgradeLevelTv;  // 基础版（不可升级）权益描述
    private View benefitsDescForBasicEnableUpgradeLevelView;    // 基础版（可升级）权益描述
    private TextView benefitsDescForBasicEnableUpgradeLevelTv;  // 基础版（可升级）权益描述
    private Button upgradeBtn;  // 升级按钮
    private View benefitsDescForProView;    // Pro描述区域
    private TextView benefitsDescForProTv;  // Pro描述
    private RecyclerView benefitsRecyclerView;  // 权益列表
    /**
     * Created on first use by getBenefitAdapter, which also attaches it to benefitsRecyclerView,
     * so that view must already be bound.
     */
    private MyBenefitAdapter benefitAdapter;    // 权益适配器

    public static GeneralSettingFragment newInstance() {
        return new GeneralSettingFragment();
    }

    /**
     * Set by getPresenter; initObservers calls getPresenter during initViews, so the field is
     * filled once the views are set up.
     */
    private SettingGeneralPresenter presenter;

    /**
     * Builds the presenter once, with an anonymous SettingView that forwards each callback into
     * this fragment's views; later calls return the same instance.
     */
    private SettingGeneralPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SettingGeneralPresenter(new SettingView() {

                @Override
                public void showHideNetSetBadge(boolean isShow) {
                    FileLogger.debug(logTag, "showHideNetSetBadge isShow=" + isShow);
                }

                @Override
                public void showVersionName(String versionName) {
                    updateVersionItem.setItemValueText(versionName);
                }

                @Override
                public void setLogoutBtnVisible(int visibility) {
                    FileLogger.debug(logTag, "setLogoutBtnVisible");
                    logoutBtn.setVisibility(visibility);
                }

                @Override
                public void setEmailVisible(boolean visible) {
                    FileLogger.debug(logTag, "setEmailVisible visible=" + visible);
                    // The null check lets this callback do nothing when emailTv has not been
                    // bound.
                    if (emailTv != null) {
                        emailTv.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void hideLoading() {
                    GeneralSettingFragment.this.hideLoading();
                }

                @Override
                public void showLoading(String message) {
                    GeneralSettingFragment.this.showLoading(message);
                }

                @Override
                public Context getContext() {
                    // Hands the presenter the host activity, which is null while the fragment is
                    // not attached.
                    return getActivity();
                }

                @Override
                public void showUsername(String username) {
                    FileLogger.debug(logTag, "showUsername username=" + username);
                    if (usernameTv != null) {
                        usernameTv.setText(username);
                    }
                }

                @Override
                public void showAvatar(String headUrl) {
                    FileLogger.debug(logTag, "showAvatar headUrl=" + headUrl);
                    if (avatarIv != null) {
                        ImageLoaderUtil.loadImageWithFallback(avatarIv, headUrl, 0, 0, getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar), getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar));
                    }
                }

                @Override
                public void showEmailEnc(String emailEnc) {
                    FileLogger.debug(logTag, "showEmailEnc emailEnc=" + emailEnc);
                    if (emailTv != null) {
                        emailTv.setText(emailEnc);
                    }
                }

                @Override
                public void updateUserLevelIcon(int userLevelResId) {
                    FileLogger.debug(logTag, "updateUserLevelIcon : userLevelResId=" + userLevelResId);

                    // Only a positive resource id shows the icon. For example, 0 hides it and
                    // leaves the previous image untouched.
                    userLevelIv.setVisibility(userLevelResId > 0 ? View.VISIBLE : View.GONE);
                    if (userLevelResId > 0) {
                        userLevelIv.setImageResource(userLevelResId);
                    }
                }

                @Override
                public void updateVersionRedDot(int count) {
                    // A count of exactly 0 shows the "new" label, and any other count clears it.
                    // For example, 0 gives LABEL and 2 gives NONE.
                    updateVersionItem.setRedDot(count == 0 ? SettingItem.RedDotType.LABEL : SettingItem.RedDotType.NONE, getString(R.string.tmt_new));
                }

                @Override
                public void updateTeldaLioItem(int visibility, String text, int textColorRes) {
                    // Visibility is always applied, but a null or empty text keeps the value text
                    // already shown.
                    teldaLioItem.setVisibility(visibility);
                    if (!TextUtils.isEmpty(text)) {
                        teldaLioItem.setItemValueText(text);
                    }
                    if (textColorRes > 0) {
                        teldaLioItem.setItemValueTextColor(getResources().getColor(textColorRes));
                    }
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    // Ties whatever the presenter observes to this fragment's lifecycle.
                    return GeneralSettingFragment.this;
                }
            });
        }
        return presenter;
    }

    /**
     * The adapter is created and attached only when PRO benefits are first rendered.
     */
    private MyBenefitAdapter getBenefitAdapter() {
        if (benefitAdapter == null) {
            benefitAdapter = new MyBenefitAdapter(getActivity());
            benefitsRecyclerView.setAdapter(benefitAdapter);
        }
        return benefitAdapter;
    }

    /**
     * Hands the presenter to the base fragment for release; it is the only entry in the list.
     */
    @Override
    protected List<BasePresenter> getReleasables() {
        List<BasePresenter> list = new ArrayList<>();
        list.add(presenter);
        return list;
    }

    /**
     * The order matters: setListeners uses the fields bound by initViews(), and initObservers
     * starts the presenter, whose callbacks and renderBenefits write into those same views.
     */
    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        initViews();
        setListeners();
        initObservers();
    }

    /**
     * Must run after the content layout is added in initViews, since these lookups search the
     * fragment's root.
     */
    private void initBenefitsViews() {
        benefitsDescContainer = findViewByIdInRoot(R.id.benefitsDescContainer);
        benefitsDescForBasicDisableUpgradeLevelView = findViewByIdInRoot(R.id.benefitsDescForBasicDisableUpgradeLevelView);
        benefitsDescForBasicDisableUpgradeLevelTv = findViewByIdInRoot(R.id.benefitsDescForBasicDisableUpgradeLevelTv);

        benefitsDescForBasicEnableUpgradeLevelView = findViewByIdInRoot(R.id.benefitsDescForBasicEnableUpgradeLevelView);
        benefitsDescForBasicEnableUpgradeLevelTv = findViewByIdInRoot(R.id.benefitsDescForBasicEnableUpgradeLevelTv);
        upgradeBtn = findViewByIdInRoot(R.id.upgradeBtn);

        benefitsDescForProView = findViewByIdInRoot(R.id.benefitsDescForProView);
        benefitsDescForProTv = findViewByIdInRoot(R.id.benefitsDescForProTv);

        initBenefitsRecyclerView();
    }

    /**
     * Lays the benefit list out horizontally, in normal order.
     */
    private void initBenefitsRecyclerView() {
        benefitsRecyclerView = findViewByIdInRoot(R.id.benefitsRecyclerView);
        // setLayoutManager设置布局管理器
        benefitsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The presenter's onCreate runs before its benefits data is observed. Both observers use this
     * fragment as lifecycle owner.
     */
    private void initObservers() {
        getPresenter().onCreate();
        getPresenter().getBenefitsDescData().observe(this, this::renderBenefits);
        GlobalLogic.getInstance().joinDiscordClicked.observe(this, this::updateJoinDiscordBadge);
    }

    /**
     * Covers every clickable view except teldaLioItem, whose listener is attached in initViews. A
     * tap on the title bar feeds the presenter's version-click counter.
     */
    private void setListeners() {
        titleBar.setOnTitleClickListener(view -> onTitleClick(view));
        loginLayout.setOnClickListener(view -> onLoginLayoutClick(view));
        feedbackItem.setOnClickListener(view -> onFeedbackClick(view));
        recommendItem.setOnClickListener(view -> onRecommendClick(view));
        logoutBtn.setOnClickListener(view -> onLogoutClick(view));
        networkDetectionItem.setOnClickListener(view -> onNetworkDetectionClick(view));
        notificationItem.setOnClickListener(view -> onNotificationClick(view));
        rateUsItem.setOnClickListener(view -> onRateUsClick(view));
        joinDiscordItem.setOnClickListener(view -> onJoinDiscordClick(view));
        termsOfServiceItem.setOnClickListener(view -> onTermsClick(view));
        privacyPolicyItem.setOnClickListener(view -> onPrivacyClick(view));
        updateVersionItem.setOnClickListener(view -> onUpdateVersionClick(view));
        upgradeBtn.setOnClickListener(view -> onUpgradeClick(view));
    }

    /**
     * The content layout is added first so the lookups below can find its views.
     */
    private void initViews() {
        setTitleResource(R.string.tmt_common_setting);
        addContentView(R.layout.tmt_fragment_general_setting);

        loginLayout = findViewByIdInRoot(R.id.loginLayout);
        avatarIv = findViewByIdInRoot(R.id.avatarIv);
        usernameTv = findViewByIdInRoot(R.id.usernameTv);
        userLevelIv = findViewByIdInRoot(R.id.userLevelIv);
        emailTv = findViewByIdInRoot(R.id.emailTv);
        teldaLioItem = findViewByIdInRoot(R.id.teldaLioItem);
        // This is the default value color; updateTeldaLioItem replaces it only when given a
        // positive color res.
        teldaLioItem.setItemValueTextColor(getResources().getColor(R.color.tmt_color_FFAA02));
        teldaLioItem.setOnClickListener(this::onTeldaLioClick);
        networkDetectionItem = findViewByIdInRoot(R.id.networkDetectionItem);
        notificationItem = findViewByIdInRoot(R.id.notificationItem);
        feedbackItem = findViewByIdInRoot(R.id.feedbackItem);
        recommendItem = findViewByIdInRoot(R.id.recommendItem);
        // The recommend row's description is built by formatting the app name into the string
        // resource.
        recommendItem.setItemDescText(getString(R.string.tmt_setting__recommend_app, getString(R.string.app_name)));
        rateUsItem = findViewByIdInRoot(R.id.rateUsItem);
        joinDiscordItem = findViewByIdInRoot(R.id.joinDiscordItem);
        termsOfServiceItem = findViewByIdInRoot(R.id.termsOfServiceItem);
        privacyPolicyItem = findViewByIdInRoot(R.id.privacyPolicyItem);
        updateVersionItem = findViewByIdInRoot(R.id.updateVersionItem);
        logoutBtn = findViewByIdInRoot(R.id.logoutBtn);

        initBenefitsViews();
    }

    /**
     * When the data is visible, exactly one of the three description views is shown, according to
     * the level, and it receives the description text. For example, BASIC_ENABLE_UPGRADE shows the
     * upgrade-enabled view and hides the other two. Only the PRO branch feeds the benefit adapter.
     * When the data is not visible, only the container is hidden and its children keep their last
     * state.
     */
    private void renderBenefits(BenefitsDescUIData uiData) {
        if (uiData.isVisible()) {
            benefitsDescContainer.setVisibility(View.VISIBLE);

            BenefitsDescUIData.Type level = uiData.getLevel();
            if (level == BenefitsDescUIData.Type.BASIC_DISABLE_UPGRADE) {
                benefitsDescForBasicDisableUpgradeLevelView.setVisibility(View.VISIBLE);
                benefitsDescForBasicEnableUpgradeLevelView.setVisibility(View.GONE);
                benefitsDescForProView.setVisibility(View.GONE);
                benefitsDescForBasicDisableUpgradeLevelTv.setText(uiData.getDescription());
            } else if (level == BenefitsDescUIData.Type.BASIC_ENABLE_UPGRADE) {
                benefitsDescForBasicDisableUpgradeLevelView.setVisibility(View.GONE);
                benefitsDescForBasicEnableUpgradeLevelView.setVisibility(View.VISIBLE);
                benefitsDescForProView.setVisibility(View.GONE);
                benefitsDescForBasicEnableUpgradeLevelTv.setText(uiData.getDescription());
            } else if (level == BenefitsDescUIData.Type.PRO) {
                benefitsDescForBasicDisableUpgradeLevelView.setVisibility(View.GONE);
                benefitsDescForBasicEnableUpgradeLevelView.setVisibility(View.GONE);
                benefitsDescForProView.setVisibility(View.VISIBLE);
                benefitsDescForProTv.setText(uiData.getDescription());
                getBenefitAdapter().setItems(uiData.getBenefits());
            }
        } else {
            benefitsDescContainer.setVisibility(View.GONE);
        }
    }

    /**
     * When clicked is true, there is no dot and the value text is hidden; when it is false, a red
     * dot and the value text appear.
     */
    private void updateJoinDiscordBadge(Boolean clicked) {
        joinDiscordItem.setRedDot(clicked ? SettingItem.RedDotType.NONE : SettingItem.RedDotType.RED_DOT, null);
        joinDiscordItem.setItemValueTvVisibility(clicked ? View.GONE : View.VISIBLE);
    }

    private void onTitleClick(View view) {
        getPresenter().countVersionClicks(getActivity());
    }

    private void onJoinDiscordClick(View view) {
        // Repeated taps on the same view that ClickUtils counts as fast are dropped; the other row
        // handlers use the same guard.
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        getPresenter().dealClickJoinDiscord(getActivity());
    }

    private void onRateUsClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }
        // The event is logged before the presenter handles the tap.
        AnalyticsManager.getService(SettingAS.class).logSimpleEvent("Setting_Click_RateUs");

        getPresenter().dealClickRateUs(getActivity());
    }

    private void onTermsClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        getPresenter().dealClickUserAgreement(getActivity());
    }

    private void onPrivacyClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        getPresenter().dealClickPrivacy(getActivity());
    }

    private void onUpdateVersionClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        AnalyticsManager.getService(SettingAS.class).logSimpleEvent("Setting_Click_CheckVersion");

        getPresenter().clickCheckVersion();
    }

    private void onUpgradeClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        // Opens the pricing page with the SETTING channel and logs the upgrade event after
        // starting it.
        PricingActivity.Params params = new PricingActivity.Params(PricingConstants.Channel.SETTING);
        PricingActivity.start(getActivity(), params);

        AnalyticsManager.getService(SettingAS.class).logSimpleEvent("Setting_Click_Upgrade");
    }

    private void onLoginLayoutClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        getPresenter().clickLoginOrPersonalInfo(getActivity());
    }

    private void onFeedbackClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        AnalyticsManager.getService(SettingAS.class).logSimpleEvent("Setting_Click_Feedback");

        getPresenter().doClickFeedbackButton(getActivity());
    }

    private void onRecommendClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }
        AnalyticsManager.getService(SettingAS.class).logSimpleEvent("Setting_Click_Recommend");

        getPresenter().shareApp(getActivity());
    }

    private void onTeldaLioClick(View view) {
        // Uses ClickUtils' global check instead of the per-view check that the other handlers use.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // The presenter method name is used as it stands.
        getPresenter().dealClickGarveNixLayout(getActivity());
    }

    private void onLogoutClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        getPresenter().clickLogout(getActivity());
    }

    private void onNetworkDetectionClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        AnalyticsManager.getService(SettingAS.class).logSimpleEvent("Setting_Click_NetworkDetection");

        // Opens NetCheckActivity directly, without going through the presenter.
        NetCheckActivity.gotoThisPage(getActivity());
    }

    private void onNotificationClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        // Opens the app's system details page; the notification row is refreshed by onResume when
        // the user comes back.
        AppDetailsIntents.launch(getActivity(), AppDetailsIntents.getAppDetailsIntent(getActivity()));
    }

    /**
     * 登录态变化事件处理
     */
    @Subscribe
    public void onEventMainThread(EBRecordCountChanged event) {
        // Each event of this type makes the presenter recheck the login state.
        FileLogger.debug(logTag, "onEventMainThread EBLoginStateChanged");

        getPresenter().checkLoginState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, because the user can change notification permission outside
        // the app, for example on the details page opened by onNotificationClick.
        boolean enabled = NotificationChannels.isNotificationEnabled(getActivity());
        // Enabled shows "on" in the normal text color; disabled shows "off" in the warning color.
        if (notificationItem != null) {
            notificationItem.setItemValueTextRes(enabled ? R.string.tmt_setting__on : R.string.tmt_setting__off);
            notificationItem.setItemValueTextColor(getResources().getColor(enabled ? R.color.tmt_color_text_3 : R.color.tmt_color_text_waring));
        }

        // 通知权限用户属性，1：已打开；0：未打开
        AnalyticsManager.setUserProperty("noti_permission", enabled ? "1" : "0");

        // Called last, after the notification row and the user property are updated.
        getPresenter().onResume();
    }

}
