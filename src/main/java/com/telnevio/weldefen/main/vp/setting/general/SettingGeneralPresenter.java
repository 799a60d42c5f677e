/*
 * Drives the general settings screen through a SettingView: on creation and resume it reads the
 * shared AccountMemory and UpdateManager state and pushes the profile, email, credits, log-out and
 * version-dot state to the view, while benefits go out through a LiveData the view observes. The
 * click handlers each open a page, a browser URL, a share chooser or the Play Store, or start a
 * server request. View calls are guarded by isViewAttached because observers and request callbacks
 * can run after the view is gone. Besides the benefits LiveData, the presenter keeps only the
 * debug tap counter and its start time.
 */
package com.telnevio.weldefen.main.vp.setting.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.account.LogoutHandler;
import com.telnevio.weldefen.main.data.domain.benifit.Benefit;
import com.telnevio.weldefen.main.data.domain.UpdateInfo;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;
import com.telnevio.weldefen.main.vp.browser.BrowserActivity;
import com.telnevio.weldefen.main.vp.credit.AICreditsActivity;
import com.telnevio.weldefen.main.vp.debug.DebugActivity;
import com.telnevio.weldefen.main.vp.setting.general.benefit.MyBenefitVo;
import com.telnevio.weldefen.main.vp.setting.personalinfo.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountRequests;
import app.base2.BasePresenter;
import app.callback.BusinessCallback;
import app.endpoint.WebUrls;
import app.global.GlobalLogic;
import app.setting.SettingView;
import app.update2.UpdateCallback;
import app.update2.UpdatePresenter;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.GooglePlayLauncher;
import update.UpdateManager;

/**
 * Presenter of the general settings page: shows the account (or the visitor state), the app
 * version and the benefits, and handles each settings item.
 */
public class SettingGeneralPresenter extends BasePresenter<SettingView> {
    /**
     * Taps on the title within this window count towards opening the debug page.
     */
    private static final long VERSION_CLICK_WINDOW_MILLIS = 3000L;
    private static final int VERSION_CLICKS_TO_DEBUG = 7;

    /**
     * Holds the latest benefits state for the view. It is written with setValue, so every path
     * that reaches updateBenefits must run on the main thread.
     */
    private final MutableLiveData<BenefitsDescUIData> benefitsDescData = new MutableLiveData<>();

    /**
     * Tap counter and the elapsed-realtime of the first tap in the current window. Both are reset
     * together in countVersionClicks.
     */
    private int versionClickCount;
    private long firstVersionClickTime;

    public SettingGeneralPresenter(SettingView view) {
        super(view);
    }

    public LiveData<BenefitsDescUIData> getBenefitsDescData() {
        return benefitsDescData;
    }

    /**
     * Shows the version first, then ties both observers to the view's lifecycle owner so they stop
     * when it is destroyed. The direct checkLoginState call still fills the benefits LiveData when
     * no view is attached.
     */
    public void onCreate() {
        if (isViewAttached()) {
            view.showVersionName("V" + AppUtils.getAppVersionName());
            // Any change of the account (login, logout, new nickname) re-renders the page.
            AccountMemory.getInstance().account.observe(view.getLifecycleOwner(), account -> checkLoginState());
            UpdateManager.getInstance().updateInfo.observe(view.getLifecycleOwner(), updateInfo -> updateVersionRedDot());
        }
        checkLoginState();
    }

    public void onResume() {
        checkLoginState();
        updateVersionRedDot();
    }

    /**
     * A null UpdateInfo counts as no new version. The view receives 0 when an update is needed and
     * 1 otherwise.
     */
    private void updateVersionRedDot() {
        UpdateInfo updateInfo = UpdateManager.getInstance().updateInfo.getValue();
        boolean hasNewVersion = updateInfo != null && updateInfo.getIsNeedUpdate() == UpdateInfo.NEED_UPDATE;
        if (isViewAttached()) {
            view.updateVersionRedDot(hasNewVersion ? 0 : 1);
        }
    }

    /**
     * Shows the account of an email login; a visitor sees the login entry with no email, no
     * credits and no log-out button.
     */
    public void checkLoginState() {
        Account account = AccountMemory.getInstance().getAccount();
        boolean loggedIn = AccountMemory.getInstance().isEmailLoggedIn();
        FileLogger.debug(tag, "checkLoginState loggedIn=" + loggedIn);
        if (isViewAttached()) {
            // If the email login is set but the account is null, the email and log-out button
            // still show while the name and avatar stay null.
            view.showUsername(loggedIn && account != null ? account.getUsername() : null);
            view.showAvatar(loggedIn && account != null ? account.getAvatar() : null);
            view.setEmailVisible(loggedIn);
            view.showEmailEnc(loggedIn ? AccountMemory.getInstance().getMaskedEmail() : null);
            view.setLogoutBtnVisible(loggedIn ? View.VISIBLE : View.GONE);
            // The level icon is always set to 0 here, whatever the login state.
            view.updateUserLevelIcon(0);
            view.updateTeldaLioItem(loggedIn ? View.VISIBLE : View.GONE,
                    loggedIn && account != null ? String.valueOf(account.getTeldaLio()) : null, 0);
        }
        // Runs outside the attach check, so benefits are refreshed even without a view.
        updateBenefits(loggedIn);
    }

    /**
     * Chooses one of three states: a visitor gets (false, nulls); a logged-in user with a
     * non-empty list gets PRO with one MyBenefitVo per Benefit in list order; otherwise
     * BASIC_ENABLE_UPGRADE with no items.
     */
    private void updateBenefits(boolean loggedIn) {
        if (!loggedIn) {
            benefitsDescData.setValue(new BenefitsDescUIData(false, null, null, null));
            return;
        }
        List<Benefit> benefits = AccountMemory.getInstance().getBenefits2();
        if (CollectionUtils.isListNotEmpty(benefits)) {
            List<MyBenefitVo> vos = new ArrayList<>();
            for (Benefit benefit : benefits) {
                vos.add(new MyBenefitVo(benefit.getBenefitId(), benefit.getBenefitName(), benefit.getBenefitDesc()));
            }
            benefitsDescData.setValue(new BenefitsDescUIData(true, BenefitsDescUIData.Type.PRO, null, vos));
        } else {
            benefitsDescData.setValue(new BenefitsDescUIData(true, BenefitsDescUIData.Type.BASIC_ENABLE_UPGRADE, null, null));
        }
    }

    /**
     * Seven taps on the title within three seconds open the debug page.
     */
    public void countVersionClicks(Activity activity) {
        // elapsedRealtime keeps the window unaffected by changes to the wall clock.
        long now = SystemClock.elapsedRealtime();
        // A new window starts on the first tap or once more than 3000 ms have passed since the
        // window's first tap. Example: taps at 0, 400, …, 2400 ms reach seven and open the page. A
        // tap at 3100 ms after a first tap at 0 resets the count and starts a new window at 3100.
        if (versionClickCount == 0 || now - firstVersionClickTime > VERSION_CLICK_WINDOW_MILLIS) {
            versionClickCount = 0;
            firstVersionClickTime = now;
        }
        versionClickCount++;
        if (versionClickCount >= VERSION_CLICKS_TO_DEBUG) {
            // Resetting before navigating means another seven taps are needed to open the page
            // again.
            versionClickCount = 0;
            DebugActivity.gotoThisPage(activity);
        }
    }

    public void dealClickJoinDiscord(Activity activity) {
        // Raises the shared flag before the community page opens, so global observers see the
        // click even if the browser fails to start.
        GlobalLogic.getInstance().joinDiscordClicked.setValue(true);
        BrowserActivity.start(activity, "", WebUrls.getBaseUrl() + "/page/community.html");
    }

    public void dealClickRateUs(Activity activity) {
        // The result is only logged. Nothing is shown to the user when the store cannot be opened.
        boolean opened = GooglePlayLauncher.openApp(activity);
        FileLogger.debug(tag, "dealClickRateUs opened=" + opened);
    }

    public void dealClickUserAgreement(Activity activity) {
        BrowserActivity.start(activity, "", WebUrls.getTermsOfServiceUrl());
    }

    public void dealClickPrivacy(Activity activity) {
        BrowserActivity.start(activity, "", WebUrls.getPrivacyPolicyUrl());
    }

    public void doClickFeedbackButton(Context context) {
        BrowserActivity.start(context, "", WebUrls.getSupportUrl());
    }

    /**
     * Checks for a new version by hand; the upgrade dialog comes from UpdatePresenter.
     */
    public void clickCheckVersion() {
        // Without a view there is no context to pass or loader to show, so the check is skipped.
        if (!isViewAttached()) {
            return;
        }
        Context context = view.getContext();
        view.showLoading(getString(R.string.setting_request_new_version_loading));
        UpdatePresenter.getInstance().checkUpdate(true, context, new UpdateCallback() {
            @Override
            public void onResult(int needUpdate) {
                if (isViewAttached()) {
                    view.hideLoading();
                }
                // Only the up-to-date result gets a toast here. Any other result is left to
                // UpdatePresenter, and the dot is refreshed in every case.
                if (needUpdate == UpdateInfo.NOT_NEED_UPDATE) {
                    ToastUtils.showShort(R.string.tmt_common_up_to_the_latest_version);
                }
                updateVersionRedDot();
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    view.hideLoading();
                }
                // The server message is shown even when the view is already detached.
                ToastUtils.showShort(msg);
            }
        }, "Setting");
    }

    /**
     * A logged-in user opens the personal info page; a visitor starts the login flow.
     */
    public void clickLoginOrPersonalInfo(Activity activity) {
        if (AccountMemory.getInstance().isEmailLoggedIn()) {
            PersonalInfoActivity.gotoThisPage(activity);
        } else {
            LoginRegistrationProcessHostActivity.gotoThisPage(activity, new LoginRegistrationProcessParams(
                    LoginRegistrationProcessParams.ShowLoginMethodChannel.SETTING, null));
        }
    }

    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the formatted recommendation, a space, and a market link built from
        // this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.tmt_setting__recommend_app, activity.getString(R.string.app_name))
                + " " + Uri.parse("market://details?id=" + activity.getPackageName()));
        // The chooser has a null title, so the system's default title is used.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public void dealClickGarveNixLayout(Activity activity) {
        AICreditsActivity.gotoThisPage(activity);
    }

    /**
     * Tells the server (/tmt/user/logout), then clears the account locally whatever it answers.
     */
    public void clickLogout(Activity activity) {
        FileLogger.debug(tag, "clickLogout");
        if (isViewAttached()) {
            // The loader is shown with an empty message while the sign-out request is in flight.
            view.showLoading("");
        }
        AccountRequests.signOut(new BusinessCallback<BaseEntity<Object>>(activity, false, true) {
            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                // Both the empty and the success responses lead to the same local logout, after
                // the base class has handled the response.
                finishLogout(activity);
            }

            @Override
            public void onBusinessSuccess(BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                finishLogout(activity);
            }
        });
    }

    /**
     * Hides the loader before LogoutHandler runs, because the logout may change the account and
     * re-render the page through the account observer.
     */
    private void finishLogout(Activity activity) {
        if (isViewAttached()) {
            view.hideLoading();
        }
        LogoutHandler.logout(activity);
    }
}
