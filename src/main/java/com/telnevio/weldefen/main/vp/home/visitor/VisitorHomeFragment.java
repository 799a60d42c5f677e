/*
 * Home page shown to visitors who are not logged in. The base class calls initViews(View, Bundle),
 * which inflates this page into contentLayout and wires the login, settings, join and create
 * buttons to the presenter behind a fast-click guard. It also sets up a four-page intro banner
 * whose page changes are logged to analytics, and sizes a divider by screen height. Last, it
 * registers a red-dot component that drives the settings badge.
 */
package com.telnevio.weldefen.main.vp.home.visitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.unloggedinhome.UnLoggedInHomeAS;
import com.telnevio.weldefen.main.data.domain.login.action.CreateMeetingLoginRegFlowEndAction;
import com.telnevio.weldefen.main.databinding.PageVisitorHomeBinding;
import com.telnevio.weldefen.main.vp.home.BaseHomeFragment;
import com.telnevio.weldefen.main.vp.home.redpoint.HomeSettingRedPointComponent;
import com.telnevio.weldefen.main.vp.home.redpoint.HomeSettingRedPointViewModel;
import com.telnevio.weldefen.main.vp.home.visitor.banner.BannerItemAdapter;
import com.youth.banner.listener.OnPageChangeListener;

import app.analytics2.AnalyticsManager;

import app.base2.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ModeCodes;

import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.DisplayUtils;

import banner.BannerItem;

public class VisitorHomeFragment extends BaseHomeFragment {

    private PageVisitorHomeBinding binding;
    private HomeSettingRedPointComponent redPointComponent;
    /**
     * Set while the banner is being dragged (state 1) and cleared when idle (state 0). Any other
     * state, such as settling, leaves it as it was, so a page selected while settling after a drag
     * still reads true.
     */
    private boolean userScrolling = false;

    /**
     * Screens at most 1920 px tall get weight 20, taller ones 114 (e.g. 2340 gives 114). The cast
     * needs the divider's parent to be a LinearLayout, and binding must already be inflated.
     */
    private void adaptScreenHeight() {
        int marginBottomViewWeight = DisplayUtils.getScreenHeight(getActivity()) <= 1920 ? 20 : 114;
        FileLogger.debug(logTag, "adaptationScreenHeight : marginBottomViewWeight = " + marginBottomViewWeight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.dividerView.getLayoutParams();
        layoutParams.weight = marginBottomViewWeight;
        binding.dividerView.setLayoutParams(layoutParams);
    }

    private void trackBannerPage(int position) {
        Map<String, Object> extras = new HashMap<>();
        // Logged as a 1-based page number, so position 0 is sent as 1.
        extras.put("value", position + 1);
        extras.put("type", ModeCodes.toModeCode(userScrolling));
        AnalyticsManager.getService(UnLoggedInHomeAS.class).logEvent("UnLoggedInHome_Show_Intro", extras);
    }

    private void onBannerScrollStateChanged(int state) {
        if (state == 1) { // user started scrolling
            userScrolling = true;
        } else if (state == 0) { // user stopped scrolling
            userScrolling = false;
        }
    }

    /**
     * Created once per view and reused. The view model is activity-scoped, so fragments in the same
     * activity share it. This needs the fragment to be attached, because getActivity() is used.
     */
    private HomeSettingRedPointComponent getRedPointComponent() {
        if (redPointComponent == null) {
            redPointComponent = new HomeSettingRedPointComponent(findViewByIdInRoot(R.id.iv_badge_red_dot), new ViewModelProvider(getActivity()).get(HomeSettingRedPointViewModel.class));
        }

        return redPointComponent;
    }

    /**
     * Builds four fixed pages, then chains the adapter, the fragment lifecycle observer, the
     * indicator and the page listener onto the banner.
     */
    private void initBanner() {
        List<BannerItem> bannerItems = new ArrayList<>();
        bannerItems.add(new BannerItem(R.drawable.tmt_ic_banner_page_1, getString(R.string.tmt_un_logged_in_home__banner_page_1_title), getString(R.string.tmt_un_logged_in_home__banner_page_1_content)));
        bannerItems.add(new BannerItem(R.drawable.tmt_ic_banner_page_2, getString(R.string.tmt_un_logged_in_home__banner_page_2_title), getString(R.string.tmt_un_logged_in_home__banner_page_2_content)));
        bannerItems.add(new BannerItem(R.drawable.tmt_ic_banner_page_3, getString(R.string.tmt_un_logged_in_home__banner_page_3_title), getString(R.string.tmt_un_logged_in_home__banner_page_3_content)));
        bannerItems.add(new BannerItem(R.drawable.tmt_ic_banner_page_4, getString(R.string.tmt_un_logged_in_home__banner_page_4_title), getString(R.string.tmt_un_logged_in_home__banner_page_4_content)));
        binding.banner.setAdapter(new BannerItemAdapter(bannerItems)).addBannerLifecycleObserver(this).setIndicator(binding.indicator, false).addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                trackBannerPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                onBannerScrollStateChanged(state);
            }
        });
    }

    private void initLoginButton() {
        binding.titleBinding.loginButton.setOnClickListener(v -> onLoginClick(v));
        binding.titleBinding.settingLayout.setOnClickListener(v -> onSettingClick(v));
    }

    /**
     * Repeated quick taps are dropped. The cast needs the host activity to be an
     * AppCompatActivity.
     */
    private void onSettingClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        getPresenter().gotoProfile((AppCompatActivity) getActivity());
    }

    /**
     * The binding is inflated straight into contentLayout before anything that reads it. The base
     * title bar is hidden because this layout carries its own title binding.
     */
    private void initViews() {
        setTitleBarVisibility(View.GONE);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.page_visitor_home, contentLayout, true);
        initLoginButton();
        initBanner();
        binding.enterButton.setOnClickListener(v -> onJoinMeetingClick(v));
        binding.bookButton.setOnClickListener(v -> onCreateMeetingClick(v));
        adaptScreenHeight();
    }

    private void onLoginClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        getPresenter().login((AppCompatActivity) getActivity());
    }

    /**
     * Logs the click before handing off to the presenter, so the event is recorded even if the
     * presenter navigates away.
     */
    private void onJoinMeetingClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        AnalyticsManager.getService(UnLoggedInHomeAS.class).logSimpleEvent("UnLoggedInHome_Click_JoinMeeting");
        getPresenter().joinMeeting(getActivity());
    }

    private void onCreateMeetingClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        AnalyticsManager.getService(UnLoggedInHomeAS.class).logSimpleEvent("UnLoggedInHome_Click_CreateMeeting");
        getPresenter().createMeeting(getActivity(), new CreateMeetingLoginRegFlowEndAction());
    }

    public static VisitorHomeFragment newInstance() {
        return new VisitorHomeFragment();
    }

    private void bindRedPointComponent() {
        registerComponent(getRedPointComponent());
    }

    /**
     * Builds a one-element list holding only this fragment's presenter.
     */
    @Override
    protected List<BasePresenter> getReleasables() {
        final List<BasePresenter> releasables = new ArrayList<>();
        releasables.add(this.presenter);
        return releasables;
    }

    @Override
    public void initViews(View root, Bundle savedInstanceState) {
        super.initViews(root, savedInstanceState);
        initViews();
        // Dropping the old instance makes getRedPointComponent build a new one around the freshly
        // inflated badge view, rather than reuse one bound to a previous view.
        redPointComponent = null;
        bindRedPointComponent();
    }
}
