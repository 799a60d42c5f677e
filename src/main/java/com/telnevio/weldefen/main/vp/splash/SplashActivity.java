/*
 * Startup screen that holds the system splash on Android 13 and later while startup checks run,
 * then moves on to the home page or the incomplete-install prompt. beforeSuperOnCreate installs
 * the system splash, and initBase sets its keep-on-screen condition and then runs initData.
 * initData starts the server IP lookup and the account check, records whether the install is
 * complete and releases the splash by clearing keepOnScreen. A main-thread post then waits out the
 * rest of a 300 ms minimum, fades a splash view if one is held, opens the next page and finishes
 * this one.
 */
package com.telnevio.weldefen.main.vp.splash;

import server.config.ServerConfigRequest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.data.account.AccountManager;
import com.telnevio.weldefen.main.data.domain.GoHomePageParams;
import com.telnevio.weldefen.main.vp.ApkIncompletePromptActivity;
import com.telnevio.weldefen.main.vp.home.HomeActivity;

import backpress.DialogHostListener;
import backpress.DialogHostCallback;

import app.util2.FileLogger;
import app.util2.MainHandlerUtils;

import app.conference.ApkCompleteChecker;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity implements DialogHostListener, DialogHostCallback {

    /**
     * Android版本是否低于13，也就是是否不使用系统的启动界面
     */
    private final boolean avoidSplashScreen = Build.VERSION.SDK_INT < 33;

    /**
     * 系统启动界面对象
     */
    private SplashScreen splashScreen;

    /**
     * 该条件表达式为true时，则还是展示System的启动界面
     */
    private boolean keepOnScreen = true;

    /**
     * 淡出Splash欢迎界面 时用到的复制动画（退出）
     */
    private SplashScreenViewProvider splashViewProvider;

    /**
     * 是否进入App Home界面
     */
    private boolean apkCompleted;

    private void initSplashScreen(SplashScreen splashScreen) {
        // The system splash is skipped both below API 33 and when none was installed, so on that
        // path no keep condition is set.
        boolean shouldAvoidSplashScreen = avoidSplashScreen || splashScreen == null;
        FileLogger.debug("SplashActivity", "initView : shouldAvoidSplashScreen=" + avoidSplashScreen
                + ", splashScreen=" + splashScreen
                + ", avoidSplashScreen=" + shouldAvoidSplashScreen);

        if (shouldAvoidSplashScreen) {
            return;
        }

        // 设置System启动界面是否应该保持展示（该条件表达式为true时，System的启动界面就一直展示）
        // The system keeps re-checking this condition and holds its splash until initData sets
        // keepOnScreen to false.
        splashScreen.setKeepOnScreenCondition(() -> shouldKeepOnScreen());
    }

    private boolean shouldKeepOnScreen() {
        return keepOnScreen;
    }

    private void preInitServices() {

        // 预先获取服务器IP地址
        ServerConfigRequest.loopGetServerIp();
    }

    private void startApkIncompletePromptActivity() {

        // A transition animation is requested only below API 33, where no system splash covers the
        // switch.
        final boolean withAnim = avoidSplashScreen;
        FileLogger.debug("SplashActivity", "startApkIncompletePromptActivity : withAnim=" + withAnim);

        ApkIncompletePromptActivity.launch(SplashActivity.this, withAnim);
    }

    private void startHomeActivity() {

        final boolean withAnim = avoidSplashScreen;
        FileLogger.debug("SplashActivity", "startHomeActivity : withAnim=" + withAnim);

        HomeActivity.startWithMode(SplashActivity.this,
                new GoHomePageParams(0), withAnim);
    }

    /**
     * 启动 下一个界面，并finishThisActivity
     */
    private void startNextPageAndFinish() {
        FileLogger.debug("SplashActivity", "startNextPageAndFinishThisPage");

        // apkCompleted was set by checkApkCompleted in initData before the delayed post that leads
        // here ran.
        if (apkCompleted) {
            startHomeActivity();
        }
        else {
            startApkIncompletePromptActivity();
        }

        // Finished right after the launch so this page does not stay in the back stack.
        finish();
    }

    private void checkApkCompleted() {
        apkCompleted = ApkCompleteChecker.isApkCompleted(this);
        FileLogger.debug("SplashActivity", "checkAndEnterHomePage() | isApkCompleted=" + apkCompleted);
    }

    /**
     * 检测 并进入 下一个界面
     * 并且在Splash淡出结束后进行
     */
    private void checkAndStartNextPage() {

        FileLogger.debug("SplashActivity", "checkAndStartNextPage : splashScreenViewProvider=" + splashViewProvider);

        if (splashViewProvider != null) {
            // Fades the splash view from opaque to transparent over 300 ms; the next page opens
            // only when the fade ends and the view has been removed.
            final ObjectAnimator animation = ObjectAnimator
                    .ofFloat(splashViewProvider.getView(), "alpha", 1f, 0.0f);
            animation.setDuration(300);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    splashViewProvider.remove();

                    startNextPageAndFinish();
                }
            });
            animation.start();
        }
        else {
            startNextPageAndFinish();
        }
    }

    private void checkAndVisitorLogin() {

        FileLogger.debug("SplashActivity", "checkAndVisitorLogin");

        // The result only reaches the log; the splash flow goes on without waiting for this check.
        AccountManager.checkAccount(this, new AccountManager.LoginCallback() {
            @Override
            public void onLoginFailed(String errorMsg) {
                FileLogger.debug("SplashActivity", "checkAndVisitorLogin onLoginFailed errorMsg=" + errorMsg);
            }

            @Override
            public void onLoginSuccess() {
                FileLogger.debug("SplashActivity", "checkAndVisitorLogin onLoginSuccess");
            }
        });
    }

    private void initData() {

        long dataTimeStart = System.currentTimeMillis();

        preInitServices();

        // 账号检测
        checkAndVisitorLogin();

        // 检测是否进入首页
        checkApkCompleted();

        // 关闭启动页
        keepOnScreen = false;

        long initDataDuration = System.currentTimeMillis() - dataTimeStart;
        // Keeps the splash up for at least 300 ms in total: if initialisation took 120 ms the post
        // waits 180 ms, and if it took 450 ms the negative 150 is clamped to 0 below.
        long delayTime = 300 - initDataDuration;
        FileLogger.debug("SplashActivity", "initData() | initDataDuration=" + initDataDuration + ", delayTime=" + delayTime);

        final long finalDelayTime = delayTime < 0 ? 0 : delayTime;
        MainHandlerUtils.getMainHandler().postDelayed(() -> checkAndStartNextPage(), finalDelayTime);
    }

    @Override
    protected void beforeSuperOnCreate() {
        // installSplashScreen has to run before super.onCreate, which is why it sits in this
        // pre-onCreate hook.
        super.beforeSuperOnCreate();
        // 仅在不避开系统启动界面时安装
        splashScreen = avoidSplashScreen ? null : SplashScreen.installSplashScreen(this);
    }

    @Override
    protected void initBase() {

        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
        // before any setup, so no splash handling, checks or navigation run.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            FileLogger.debug("SplashActivity", "onCreate FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0");
            finish();
            return;
        }

        // 状态栏是否禁用
        statusBarDisabled = true;

        super.initBase();

        // Must come after super.initBase(), and before initData clears keepOnScreen.
        initSplashScreen(splashScreen);

        initData();
    }
}
