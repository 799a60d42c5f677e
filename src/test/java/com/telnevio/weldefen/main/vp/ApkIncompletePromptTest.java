/*
 * Checks that an install missing a split APK opens on a reinstall prompt instead of the home. The
 * test makes the package info list a split that is not on disk, starts the app from the splash and
 * follows it to the prompt page. It then checks that the installation-failed text is visible and
 * that the right button opens the app's store page and finishes the prompt.
 */
package com.telnevio.weldefen.main.vp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A14: an install missing one of its split APKs starts on the incomplete-install prompt instead of the home. */
@RunWith(RobolectricTestRunner.class)
public class ApkIncompletePromptTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void missingSplitPromptsToReinstallFromTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        // Installed from the base APK alone: the split the system lists is not on disk.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.splitSourceDirs = new String[]{"/data/app/missing/split_config.arm64_v8a.apk"};

        // follow returns the activity that the splash started, which should be the prompt rather
        // than the home.
        Activity prompt = AppRun.follow(AppRun.start(SplashActivity.class, null));
        assertTrue(prompt instanceof ApkIncompletePromptActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // findText searches only shown views, so a non-null result means the text is visible in
        // the dialog.
        assertTrue(UserTaps.findText(dialog.getWindow().getDecorView(), prompt.getString(R.string.tmt_installation_failed)) != null);

        EmailLoginRun.tap(dialog.findViewById(R.id.rightBtn));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(prompt).getNextStartedActivity().getDataString());
        // The prompt finishes itself once the store page has been started.
        assertTrue(prompt.isFinishing());
    }
}
