package com.telnevio.weldefen.main.vp.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util2.ActivityLauncher;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.telnevio.core.base.BaseActivity;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.BusinessApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.GoHomePageParams;
import com.telnevio.weldefen.main.data.domain.LimitedRegionInfo;
import com.telnevio.weldefen.main.vp.home.limitedarea.LimitedRegionActivity;
import com.telnevio.weldefen.main.vp.home.logged.LoggedHomeFragment;
import com.telnevio.weldefen.main.vp.home.visitor.VisitorHomeFragment;

import app.analytics2.AnalyticsManager;
import app.callback.BusinessCallback;
import app.garrofen.LimitedRegionChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import home.presenter.GoHomePageParamsUtil;
import home.presenter.HomeActionHandler;

import app.events.EBRecordCountChanged;

/**
 * Hosts one home fragment, logged-in or visitor, in contentLayout, and swaps it when the login
 * state changes.
 */
public class HomeActivity extends BaseActivity {


    private BaseHomeFragment currentFragment;

    private void initFragment() {
        addFragment();
    }

    private void addFragment() {
        // Status 1 shows the logged-in page and 2 the visitor page. Any other value logs an error
        // and adds no fragment.
        int accountStatus = HomeActionHandler.getInstance().getAccountStatus(this);

        // 1：已登录，2：访客
        BaseHomeFragment fragment = null;
        if (accountStatus == 1) {
            fragment = createLoggedFragment();
        } else if (accountStatus == 2) {
            fragment = createVisitorFragment();
        }
        if (fragment == null) {
            FileLogger.error(tag, "addFragment : baseHomeFragment is null when fragmentType=" + accountStatus);
            return;
        }
        showFragment(fragment, getFragmentArguments());
    }

    /**
     * 显示或者添加fragment
     *
     * @param fragment 要显示或者添加的fragment对象。
     */
    private void showFragment(BaseHomeFragment fragment, Bundle bundle) {

        if (fragment == null) {
            FileLogger.error(tag, "addOrShowFragment fragment is null>error!");
            return;
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        try {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // replace drops any home fragment already in the container, so only one is ever shown.
            transaction.replace(R.id.contentLayout, fragment);

            // Allows the commit even after state was saved, at the cost that the change may be
            // lost on restore.
            transaction.commitAllowingStateLoss();
            // Set only after the commit succeeds. If the transaction throws, the previous fragment
            // stays current.
            currentFragment = fragment;
        } catch (Exception e) {
            ExceptionUtils.getStackTraceString(e);
        }
    }
    private void checkAction(Bundle bundle) {
        FileLogger.debug(tag, "checkAction");
        if (currentFragment != null) {
            currentFragment.checkAction(bundle);
        }
    }

    private Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    private LoggedHomeFragment createLoggedFragment() {
        return LoggedHomeFragment.newInstance();
    }

    private VisitorHomeFragment createVisitorFragment() {
        return VisitorHomeFragment.newInstance();
    }

    public static void start(Context activity, GoHomePageParams goHomePageParams) {
        HomeActivity.startWithMode(activity, goHomePageParams, true);
    }

    public static void startWithMode(Context activity, GoHomePageParams goHomePageParams, boolean isAnimation) {
        Bundle bundle = new Bundle();
        // These extras become the fragment's arguments through getFragmentArguments.
        bundle.putSerializable("go_main_page_entity", goHomePageParams);
        if (isAnimation) {
            ActivityLauncher.launch(activity, HomeActivity.class, bundle);
        } else {
            ActivityLauncher.launchNoAnimation(activity, HomeActivity.class, bundle);
        }

    }

    @Override
    protected void initBase() {
        // Guarded so that calling initBase again does not register the activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        super.initBase();
        setBackMode(1);

        // The fragment is chosen only after the base setup and the event registration have run.
        initFragment();
        checkLimitedRegion();
    }

    /**
     * In a limited region the limited-region page (join only) is opened over home.
     */
    private void checkLimitedRegion() {
        LimitedRegionChecker.queryLimitedRegion(new BusinessCallback<BaseEntity<LimitedRegionInfo>>(this, false, true, false) {
            @Override
            public void onBusinessSuccess(BaseEntity<LimitedRegionInfo> entity) {
                super.onBusinessSuccess(entity);
                LimitedRegionInfo info = entity != null ? entity.getPayload() : null;
                if (info != null && info.getGarroFen() == 1) {
                    LimitedRegionActivity.gotoThisPage(HomeActivity.this);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.debug(tag, "app killed");
        try {
            AnalyticsManager.getService(AppAnalyticsService.class).logSimpleEvent("App_Lifecycle_Killed");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


    @Subscribe
    public void onEventMainThread(EBRecordCountChanged eventData) {
        FileLogger.debug(tag, "onEventMainThread EBLoginStateChanged");


        // The fragment type is picked from email login state, not from getAccountStatus as in
        // addFragment.
        Class<? extends BaseHomeFragment> clazz = null;
        if (AccountMemory.getInstance().isEmailLoggedIn()) {
            clazz = LoggedHomeFragment.class;
        } else {
            clazz = VisitorHomeFragment.class;
        }

        // Skips the swap when the right page type is already shown, so the fragment is not rebuilt
        // for nothing.
        if (currentFragment != null && currentFragment.getClass() == clazz) {
            FileLogger.debug(tag, "onEventMainThread EBLoginStateChanged no need to switch");
            return;
        }
        // Passing null arguments means the new fragment gets no launch params from this path.
        showFragment(clazz == LoggedHomeFragment.class ? createLoggedFragment() : createVisitorFragment(), null);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLogger.debug(tag, "onNewIntent");
        // setIntent has to run first, so that getFragmentArguments reads the new intent's extras.
        setIntent(intent);
        Bundle bundle =getFragmentArguments();
        if (currentFragment == null) {
            FileLogger.warn(tag, "onNewIntent : mCurrentFragment is null");
            // With no fragment yet, the params are kept in the application, and
            // BaseHomeFragment.checkAction reads them later and clears them.
            BusinessApplication.setGoHomeParams(GoHomePageParamsUtil.fromBundle(bundle));
            return;
        }

        checkAction(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {

            ExceptionUtils.getStackTraceString(e);
        }
    }


}
