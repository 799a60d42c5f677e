/*
 * Drives a full password reset through the login screens against the stub server's state. A
 * registered account asks for a reset from the email step, and the code the server recorded is
 * typed back. A new password is then set, and the test checks that the app is logged in and that
 * the server account holds the new password.
 */
package com.ellevik.teameet.login.fragment.resetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellevik.teameet.login.LoginScreens;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.PasswordEncryptor;
import stubserver.State;

/** A4: forgotten password → code of type 1 from the "mail" → new password → logged in with it. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void freshInstall() {
        // Runs after each test so every test starts from the app's fresh-install state.
        LoginScreens.freshInstall();
    }

    @Test
    public void forgottenPasswordIsResetWithMailedCode() {
        State state = AppRun.server().state();
        State.UserAccount account = LoginScreens.registered("rita@example.com", "oldpass1");
        LoginRegistrationProcessHostActivity host = LoginScreens.openLogin(LoginScreens.visitorHome());
        LoginScreens.continueWithEmail(host, "rita@example.com");
        assertTrue(AppRun.waitFor(() -> LoginScreens.shown(host, R.id.forget_pwd_tv)));

        LoginScreens.click(host, R.id.forget_pwd_tv);
        // Both the code screen and a recorded code are awaited, since the code is read back from
        // server state on the next lines.
        assertTrue(AppRun.waitFor(() -> LoginScreens.shown(host, R.id.verification_code_view)
                && state.lastVerifyCode("rita@example.com") != null));
        assertEquals(State.CODE_TYPE_RESET_PASSWORD, state.verifyCode("rita@example.com").type);
        LoginScreens.enterCode(host, state.lastVerifyCode("rita@example.com"));
        assertTrue(AppRun.waitFor(() -> LoginScreens.shown(host, R.id.password_verify_view)));
        LoginScreens.createPassword(host, "newpass2");

        // Logging in ends the flow: the email login flag is set and the host activity is
        // finishing.
        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().isEmailLoggedIn() && host.isFinishing()));
        // The account object was fetched before the reset and is read again here, so the server's
        // record is expected to change in place.
        assertEquals(PasswordEncryptor.encrypt("newpass2"), account.password);
        assertEquals(account.code, AccountMemory.getInstance().getCode());
    }
}
