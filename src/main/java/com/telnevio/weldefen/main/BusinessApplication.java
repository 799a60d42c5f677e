/*
 * Application class that sets up networking, analytics, crash reporting, notification channels and
 * global logic when it is created. It then hooks activity lifecycle events to foreground and
 * background tracking. All of this setup runs only when shouldInit() from the base class returns
 * true. A static GoHomePageParams slot, written and read through static accessors, carries the
 * home page's launch parameters for the whole process.
 */
package com.telnevio.weldefen.main;

import android.app.Activity;

import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.ellevik.teameet.analytics.feature.enumerate.LoginMethod;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.GoHomePageParams;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import app.activity.ActivityLifecycleDispatcher;
import app.analytics.AnalyticsConfigure;
import app.analytics2.AnalyticsManager;
import app.badge.BadgeFormatter;
import app.firebase.ComponentLookup;
import app.global.GlobalLogic;
import app.meeting.FrontBackManager;
import app.notification2.NotificationChannels;
import app.util2.CrashHandler;
import app.util2.FileLogger;
import crashreport.CrashlyticsHelper;
import install.channel.InstallChannelUtil;

public class BusinessApplication extends BaseApplication {

    /**
     * Null until setGoHomeParams stores a value.
     */
    private static GoHomePageParams goHomeParams = null; //主页面的启动参数

    @Override
    public void onCreate() {
        super.onCreate();

        FileLogger.debug("BusinessApplication", "onCreate");

        // Setup and lifecycle tracking are skipped together when shouldInit() is false, so the
        // lifecycle listener never logs to an analytics service that was not initialised.
        if( shouldInit() ) {
            initSdks();
            registerLifecycleCallbacks();
        }
    }

    private void registerLifecycleCallbacks() {
        // Each resume counts as foreground and each pause as background. Moving from one activity
        // to another within the app therefore logs a Background event for the paused activity and
        // then a Foreground event for the resumed one.
        ActivityLifecycleDispatcher.getInstance().addListener(new ActivityLifecycleDispatcher.ActivityLifecycleListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                // 应用切换到前台
                AnalyticsManager.getService(AppAnalyticsService.class).logSimpleEvent("App_Lifecycle_Foreground");
                FrontBackManager.onFront(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // 应用切换到后台
                AnalyticsManager.getService(AppAnalyticsService.class).logSimpleEvent("App_Lifecycle_Background");
                FrontBackManager.onBack(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static GoHomePageParams getGoHomeParams() {
        return goHomeParams;
    }

    private void initSdks() {
        ServiceFactory.init();

        initAnalytics();
        initCrashlytics();

        NotificationChannels.recreateChannels(this);
        GlobalLogic.getInstance().init(this);
        ComponentLookup.get();

    }

    private void initCrashlytics() {
        boolean isDebug = BadgeFormatter.isDebug();
        FileLogger.debug("BusinessApplication", "initCrashlytics : isDebug=" + isDebug);
        // Crash reporting is switched on only when the build is not a debug build. The
        // CrashHandler is still created in both cases and is given the debug flag.
        CrashlyticsHelper.setCrashlyticsEnabled(!isDebug);
        new CrashHandler(this, isDebug);
    }

    private void initAnalytics() {
        // 初始分析 SDK 服务
        AnalyticsManager.initialize(this,
                new AnalyticsConfigure(!BadgeFormatter.isDebug()));

        // 设置用户属性：渠道号
        AnalyticsManager.setUserProperty("channel", InstallChannelUtil.getInstallChannel(this));

        String teameetId = AccountMemory.getInstance().getCode();
        LoginMethod loginMethod = AccountMemory.getInstance().getLoginMethod();

        AnalyticsManager.setUserProperty("teameet_id", teameetId);
        // loginMethod is dereferenced without a null check, so getLoginMethod() must return a
        // value.
        AnalyticsManager.setUserProperty("login_method", loginMethod.getValue());
    }

    public static void setGoHomeParams(GoHomePageParams goHomeParams) {
        BusinessApplication.goHomeParams = goHomeParams;
    }
}
