/*
 * Shows a full-screen page whose only content is a non-cancelable installation-failed dialog. The
 * page is opened through the static launch helpers, and initBase switches to immersive full screen
 * before showing the dialog. Close finishes the page. On the Google channel a reinstall button
 * also tries to open the app in Google Play and then finishes the page whatever the outcome.
 */
package com.telnevio.weldefen.main.vp;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.ActivityLauncher;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GooglePlayLauncher;
import backpress.DialogHostCallback;
import backpress.DialogHostListener;
import dialog.CommonAlertDialog;
import display.notch.DisplayCutoutHelper;
import app.util2.NotchScreenUtil;
import display.notch.RomChecker;
import install.channel.InstallChannelUtil;

public class ApkIncompletePromptActivity extends BaseActivity implements DialogHostListener, DialogHostCallback {
    private CommonAlertDialog installFailedDialog;


    public static void gotoThisPage(Context context){
        launch(context, true);
    }

    /**
     * isStart picks ActivityLauncher.start over startReplace, and gotoThisPage always passes true.
     * Any launch exception is written to the file log and not rethrown, so callers never see a
     * failure.
     */
    public static void launch(Context context, boolean isStart) {
        try {
            if (isStart) {
                ActivityLauncher.start(context, ApkIncompletePromptActivity.class,null);
            } else {
                ActivityLauncher.startReplace(context, ApkIncompletePromptActivity.class,null);
            }
        } catch (Exception e) {
            FileLogger.error("ApkIncompletePromptActivity", ExceptionUtils.getStackTraceString(e));
        }
    }

    private void onCloseClicked(View v){
        FileLogger.warn("ApkIncompletePromptActivity", "showInstallFailedDialog() | " +
                 "click close");
        finish();
    }

    /**
     * The Play Store result is only logged, and the page finishes either way, so the user never
     * returns to the dialog.
     */
    private void onReinstallClicked(View v){
        FileLogger.warn("ApkIncompletePromptActivity", "showInstallFailedDialog() | " +
                 "click reinstall");
        boolean openGooglePlayRes = GooglePlayLauncher.openApp(this);
        if(openGooglePlayRes) {
            FileLogger.warn("ApkIncompletePromptActivity", "showInstallFailedDialog() | " +
                     "open google play success");
        }else{
            FileLogger.warn("ApkIncompletePromptActivity", "showInstallFailedDialog() | " +
                     "open google play failed, finish launcher page");
        }
        finish();
    }

    private void showInstallFailedDialog(){
        FileLogger.warn("ApkIncompletePromptActivity", "showInstallFailedDialog()");

        // The dialog is built once and cached. Because it can be neither cancelled nor dismissed
        // by an outside touch, the buttons are the only way off the page.
        if(installFailedDialog == null){
            installFailedDialog = new CommonAlertDialog(this)
                    .build()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle(getString(R.string.tmt_installation_failed))
                    .setMessage(getString(R.string.tmt_installation_failed_reason, getString(R.string.app_name)))
                    .setLeftButtonDefault(getString(R.string.tmt_close), v -> onCloseClicked(v));
        }

        // The reinstall button is added only for the Google install channel. On any other channel
        // the dialog offers just Close.
        if(InstallChannelUtil.isGoogleChannel(this)) {
            installFailedDialog.setRightButtonDefault(getString(R.string.tmt_reinstall), v -> onReinstallClicked(v));
        }else{
            FileLogger.warn("ApkIncompletePromptActivity", "showInstallFailedDialog() | " +
                     "not google channel, don't show reinstall from google play button");
        }

        // The isShowing check keeps a repeated call from showing the cached dialog a second time.
        if(!installFailedDialog.isShowing()){
            installFailedDialog.show();
        }
    }

    @Override
    protected void initBase() {
        // The flag is assigned before super.initBase() so it is in place while the base setup
        // runs. Full screen is then applied before the dialog appears.
        statusBarDisabled = true;
        super.initBase();
        setFullScreen();

        showInstallFailedDialog();
    }

    @Override
    public void setFullScreen(){
        // These flags hide the status and navigation bars and lay content out under them. Sticky
        // immersive mode lets a swipe reveal the bars only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // From Android P the platform cutout mode lets the layout extend into the notch along the
        // short edges. Older systems fall back to vendor helpers, and only the first matching
        // vendor check adds its flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else {
            if (RomChecker.isNotchVendorRom() && NotchScreenUtil.hasNotch(this)) {
                NotchScreenUtil.addNotchFlag(getWindow());
            } else if (RomChecker.isCutoutVendorRom() && DisplayCutoutHelper.hasDisplayCutout(this)) {
                DisplayCutoutHelper.addDisplayCutoutFlag(getWindow());
            }
        }
    }
}
