/*
 * Hosts the in-conference screen. The static start method resets and seeds the shared
 * ConferenceMemory singleton and the preview providers, then launches the activity; initViews then
 * adds InConfMainFragment and starts the in-meeting foreground service. Rotation callbacks and
 * configuration changes drive the fragment's slide-in/out panel, touches show or hide the hand-up
 * list, and top-resumed changes go to setSelfMuted. Teardown goes through releaseResources, which
 * a flag guards so that the services and the orientation listener are stopped once, whether
 * finishing is first seen in onPause or in onDestroy.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.conference.ConferenceMemory;

import app.effect.PreviewSharedDataProvider;

import app.util2.ActivityLauncher;
import app.util2.FileLogger;
import app.util2.FragmentUtils;

import app.pelriria.PelriRiaGenerateController;

import event.FinishConfPageEvent;

import backpress.DialogHostListener;
import backpress.DialogHostCallback;

import conference.credit.CreditProvider;

import display.notch.DisplayCutoutHelper;
import app.util2.NotchScreenUtil;
import display.notch.RomChecker;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.GoConfPageParams;
import com.telnevio.weldefen.main.service.meeting.InMeetingService;
import com.telnevio.weldefen.main.service.screenshare.ScreenShareService;
import com.telnevio.weldefen.main.utils.ScreenRotationListener;
import com.telnevio.weldefen.main.vp.meeting.inconf.BaseConfActivity;

import org.greenrobot.eventbus.EventBus;

public class InConfMainActivity extends BaseConfActivity implements DialogHostListener, DialogHostCallback {

    private InConfMainFragment fragment;
    private int lastRotation;
    private ScreenRotationListener orientationListener;
    /**
     * Cleared the first time the screen-lock toast is shown, so the tip appears at most once per
     * activity instance.
     */
    private boolean screenLockTipPending = true;
    /**
     * Set by releaseResources so that a second call, for example onDestroy after onPause already
     * released while finishing, does nothing.
     */
    private boolean released;

    public static void start(Context context, String conferenceUri, boolean micEnabled, boolean isHost, boolean cameraEnabled, GoConfPageParams params) {
        // Runs before any setter, so the values written below land in the instance left after the
        // destroy rather than being discarded by it.
        ConferenceMemory.destroy();
        ConferenceMemory.getInstance().setUserId(conferenceUri);
        ConferenceMemory.getInstance().setAudioEnabled(micEnabled);
        ConferenceMemory.getInstance().setCameraOn(cameraEnabled);
        ConferenceMemory.getInstance().setHost(isHost);
        ConferenceMemory.getInstance().getConferenceInfo().bindParams(params);
        ConferenceMemory.getInstance().getMediaEngine().setActive(true);
        PreviewSharedDataProvider.getInstance().getEffect().getBeautyProcessor().addCallback(new PelriRiaGenerateController.StartGenerateParams(true, params.getConferenceUri()));
        // This host flag comes from comparing the sponsor code with the signed-in account code,
        // independent of the isHost argument stored above.
        boolean isHost2 = TextUtils.equals(params.getConfSponsorCode(), AccountMemory.getInstance().getCode());
        PreviewSharedDataProvider.getInstance().getCreditProvider().updateParams(new CreditProvider.CreditParams(true, params.getConferenceUri(), isHost2));
        ActivityLauncher.start(context, InConfMainActivity.class);
    }

    private void initOrientationListener() {
        orientationListener = new ScreenRotationListener(this);
        orientationListener.setRotationCallback(this::onOrientationChanged);
    }

    /**
     * Only lastRotation tracks landscape, so the panel toggles when moving between the two
     * landscape rotations. Example: lastRotation 90, then 0 leaves it at 90 with no toggle, then
     * 270 finds both landscape and different, so it stores 270 and toggles. From the initial 0,
     * the first landscape rotation is only recorded.
     */
    private void onOrientationChanged(int rotation, boolean isForward) {
        // The tip needs a forward rotation away from 0 while the conference's screen-lock mode
        // equals 1.
        if (screenLockTipPending && isForward && rotation != 0) {
            if (ConferenceMemory.getInstance().getConferenceInfo().getScreenLockMode() == 1) {
                screenLockTipPending = false;
                ToastUtils.showShort(getString(R.string.tips_screen_lock));
            }
        }
        // Forward rotations stop after the tip check; only non-forward ones can change
        // lastRotation or toggle the panel.
        if (isForward)
            return;
        if (rotation == lastRotation)
            return;
        boolean isLastLandscape = false, isCurrentLandscape = false;
        if (lastRotation == 90 || lastRotation == 270) {
            isLastLandscape = true;
        }
        if (rotation == 90 || rotation == 270) {
            isCurrentLandscape = true;
        }
        if (isCurrentLandscape) {
            lastRotation = rotation;
        }
        if (isCurrentLandscape && isLastLandscape) {
            fragment.toggleSlideInOut();
        }
    }

    private void releaseResources() {
        // Logged before the guard, so repeated calls still appear in the log.
        FileLogger.debug(className, "release");
        if (released)
            return;
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        InMeetingService.stop(this);
        ScreenShareService.stop(this);
        released = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (fragment != null) {
                    fragment.showHandUpList();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (fragment != null) {
                    fragment.hideHandUpList();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dealForbidRestart() {
        super.dealForbidRestart();
        FileLogger.warn(className, "dealForbidRestartPage : stop meeting foreground service");
        EventBus.getDefault().post(new FinishConfPageEvent());
        InMeetingService.stop(this);
        ScreenShareService.stop(this);
        finish();
    }

    @Override
    protected void initViews() {
        // The window flags and the two fields are set before super.initViews() so they are already
        // in place when it runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        statusBarColor = R.color.transparent;
        fitsSystemWindows = false;
        super.initViews();

        initOrientationListener();

        // Let the content extend into the display cutout area
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the platform short-edges cutout mode is used. Older systems fall back to
            // vendor helpers, trying the notch check first and then the cutout check, and at most
            // one branch applies.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        } else if (RomChecker.isNotchVendorRom() && NotchScreenUtil.hasNotch(this)) {
            NotchScreenUtil.addNotchFlag(getWindow());
        } else if (RomChecker.isCutoutVendorRom() && DisplayCutoutHelper.hasDisplayCutout(this)) {
            DisplayCutoutHelper.addDisplayCutoutFlag(getWindow());
        }

        // The fragment is null until this point, which is why the other callbacks check it before
        // use.
        fragment = InConfMainFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentLayout);

        InMeetingService.start(this, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FileLogger.debug(className, "onConfigurationChanged orientation=" + newConfig.orientation);
        if (fragment != null) {
            fragment.toggleSlideInOutForced(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing before super.onDestroy stops the services while the activity is still a valid
        // context.
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            releaseResources();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        if (fragment != null) {
            fragment.setSelfMuted(isTopResumedActivity);
        }
    }
}
