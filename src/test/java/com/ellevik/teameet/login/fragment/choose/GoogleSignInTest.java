/*
 * Drives Google sign-in from the login host with a chosen account, then checks the server's
 * account and the code the app keeps. The cancelled case passes no account and expects the user to
 * stay a visitor on the method choice. After each test the chosen account is cleared and the app's
 * account memory is reset.
 */
package com.ellevik.teameet.login.fragment.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellevik.teameet.login.LoginScreens;
import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** A5: Google sign-in → Firebase credential → /tmt/user/firebaseLogin → logged in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void freshInstall() {
        // Cleared so that a later test does not sign in with this account.
        GoogleSignIn.setChosenAccount(null);
        LoginScreens.freshInstall();
    }

    @Test
    public void chosenGoogleAccountLogsInThroughFirebaseLogin() {
        LoginRegistrationProcessHostActivity host = LoginScreens.openLogin(LoginScreens.visitorHome());
        LoginScreens.signInWithGoogle(host, new GoogleSignInAccount("g-1", "google-id-token-1", "gina@example.com", "Gina", null));

        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().isFirebaseLoggedIn() && host.isFinishing()));
        State.UserAccount account = AppRun.server().state().accountByEmail("gina@example.com");
        assertEquals(State.FIREBASE, account.loginState);
        assertEquals("Gina", account.username);
        // The code the app keeps must match the server account created for this e-mail.
        assertEquals(account.code, AccountMemory.getInstance().getCode());
    }

    @Test
    public void cancelledChooserLeavesUserOnMethodChoice() {
        // Counted before the home opens, because starting the app adds one visitor account.
        int accounts = AppRun.server().state().accounts.size();
        LoginRegistrationProcessHostActivity host = LoginScreens.openLogin(LoginScreens.visitorHome());

        // Passing no account plays a cancelled chooser.
        LoginScreens.signInWithGoogle(host, null);
        // Lets the chooser's result be handled before the state is checked.
        AppRun.idle();

        assertTrue(AccountMemory.getInstance().isVisitor());
        assertFalse(host.isFinishing());
        assertTrue(LoginScreens.shown(host, com.ellevik.teameet.login.R.id.google_login_layout));
        // No Firebase login reached the server: the only new account is this run's visitor.
        assertEquals(accounts + 1, AppRun.server().state().accounts.size());
    }
}
