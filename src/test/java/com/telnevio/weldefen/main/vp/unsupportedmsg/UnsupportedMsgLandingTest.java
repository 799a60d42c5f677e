/*
 * Seeds a message of pushType survey through the stub server, opens it from the message center and
 * follows the landing page's upgrade path to the store. The test also seeds a newest release in
 * State. It then logs in, waits for the unread mark and opens the row, landing on
 * UnsupportedMsgLandingActivity. Finally it taps upgrade, then update in the dialog, and checks
 * the started store intent. The @After hook forgets the login and clears the release.
 */
package com.telnevio.weldefen.main.vp.unsupportedmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;

/** A14: a message of a kind this version cannot show lands on the page that offers the update. */
@RunWith(RobolectricTestRunner.class)
public class UnsupportedMsgLandingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
        State state = AppRun.server().state();
        synchronized (state) {
            // The release is cleared under the state's lock, as it was set, so it is not offered
            // to later tests sharing the server.
            state.latestRelease = null;
        }
    }

    @Test
    public void unknownMessageOffersTheNewerVersionFromTheStore() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Uma");
        Map<String, String> content = new LinkedHashMap<>();
        content.put("pushType", "survey");
        content.put("title", "Tell us more");
        content.put("body", "A two-minute survey");
        state.addMessage(account.code, content);
        State.Release release = new State.Release();
        release.version = "9.9.0";
        // Integer.MAX_VALUE as innerVersion keeps this release numerically above any inner version
        // the running build can have.
        release.innerVersion = Integer.MAX_VALUE;
        release.content = "Faster meetings";
        release.updateType = 2;
        synchronized (state) {
            state.latestRelease = release;
        }

        Activity home = EmailLoginRun.logIn(account);
        // The message is known to the app once the home page's readIv mark is shown.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.readIv).isShown()));
        EmailLoginRun.click(home, R.id.messageCenterContainer);
        Activity center = EmailLoginRun.followStarted(home);
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(center.getWindow().getDecorView(), "Tell us more") != null));
        EmailLoginRun.clickRow(center, "Tell us more");
        Activity landing = EmailLoginRun.followStarted(center);
        assertTrue(landing instanceof UnsupportedMsgLandingActivity);

        EmailLoginRun.click(landing, R.id.upgrade_btn);
        // The update dialog may appear only after the tap returns, so the test polls until it is
        // showing with the release content text.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && UserTaps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Faster meetings") != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EmailLoginRun.tap(dialog.findViewById(R.id.updateBtn));
        Intent store = shadowOf(landing).getNextStartedActivity();
        // The update button must start the store's market details page for this app's own package
        // name.
        assertEquals("market://details?id=" + landing.getPackageName(), store.getDataString());
    }
}
