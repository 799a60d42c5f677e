package com.telnevio.weldefen.main.vp.home.logged;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.ActivityUtils;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/**
 * H1: on a return to the app, the frequency status turns the logged-in home's banners on and they show, and the
 * update check puts the red dot on the settings entry when a newer version is out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggedHomeBannerTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void bannersAndUpdateDotShowOnReturnToApp() {
        FragmentActivity home = EmailLoginRun.logIn(EmailLoginRun.registeredAccount("Bea"));

        View banners = home.findViewById(R.id.bannerContainer);
        View updateDot = home.findViewById(R.id.redDotIv);
        assertTrue(!banners.isShown());
        assertTrue(!updateDot.isShown());
        State.Release release = new State.Release();
        release.version = "99.0.0";
        release.innerVersion = 990000;
        release.downloadUrl = "files/app.apk";
        AppRun.server().state().latestRelease = release;

        backgroundAndReturn(home);
        assertTrue(AppRun.screen(home), AppRun.waitFor(() -> banners.isShown()));
        assertTrue(AppRun.waitFor(() -> updateDot.isShown()));
    }

    /** The user leaves the app (every activity stops) and comes back to the home. */
    private static void backgroundAndReturn(Activity home) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : ActivityUtils.getActivityList()) {
            instrumentation.callActivityOnStop(activity);
        }
        instrumentation.callActivityOnRestart(home);
        instrumentation.callActivityOnStart(home);
        instrumentation.callActivityOnResume(home);
        AppRun.idle();
    }
}
