/*
 * Checks the app's handling of a session the server has ended. An account logs in, the server
 * expires its sessions, and the app is started again from the splash. The test waits for the
 * expiry dialog, confirms it, and checks that the app now holds a new visitor session that the
 * server recognises, under a code different from the old account's.
 */
package com.telnevio.weldefen.main.data.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ellevik.teameet.login.LoginScreens;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.home.visitor.VisitorHomeFragment;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** A6: the server ends the session (203) → expiry dialog → OK → visitor login → visitor home. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void freshInstall() {
        LoginScreens.freshInstall();
    }

    @Test
    public void expiredSessionShowsDialogAndFallsBackToVisitor() {
        State state = AppRun.server().state();
        State.UserAccount account = LoginScreens.registered("sam@example.com", "secret123");
        LoginScreens.logIn("sam@example.com", "secret123");
        // Expiring after the login leaves the app holding a token that points to a session that
        // has ended.
        state.expireSessionsOf(account.code);

        // The user opens the app again; its first calls carry the ended session's token.
        Activity home = AppRun.follow(AppRun.start(SplashActivity.class, null));
        // The dialog appears only after the app's first calls get their answer, so the test polls
        // until it is showing.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(LoginScreens.visibleTextsOf(dialog).contains(home.getString(R.string.login_status_expired)));
        // The right button is the dialog's OK, which starts the visitor login.
        LoginScreens.click(dialog.findViewById(R.id.rightBtn));

        AccountMemory memory = AccountMemory.getInstance();
        assertTrue(AppRun.waitFor(() -> memory.isVisitor()
                && LoginScreens.visibleFragment(home, VisitorHomeFragment.class) != null));
        // The new visitor identity differs from the expired account's code.
        assertNotEquals(account.code, memory.getCode());
        assertNotNull(state.accountForToken(memory.getToken()));
        // The server maps the app's new token to an account in the visitor state.
        assertEquals(State.VISITOR, state.accountForToken(memory.getToken()).loginState);
    }
}
