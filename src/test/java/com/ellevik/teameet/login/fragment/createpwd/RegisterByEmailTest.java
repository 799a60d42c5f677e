/*
 * Walks through registering a new account. An e-mail without an account leads to the code step,
 * the server's stored code is typed, and the created password registers the user and logs in. The
 * second test first types a code known to differ. It then types the right code with the server's
 * code lifetime set to zero and expects the flow back on the e-mail step. The lifetime is restored
 * in a finally block, because the server state is shared by the tests.
 */
package com.ellevik.teameet.login.fragment.createpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ellevik.teameet.login.LoginScreens;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.home.HomeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.PasswordEncryptor;
import stubserver.State;

/** A3: a new e-mail gets a code, the code verifies, the created password registers and logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterByEmailTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void freshInstall() {
        LoginScreens.freshInstall();
    }

    @Test
    public void newEmailRegistersWithMailedCodeAndIsLoggedIn() {
        State state = AppRun.server().state();
        HomeActivity home = LoginScreens.visitorHome();
        // Captured before login, so the test can show that registration keeps the visitor's code.
        String visitor = AccountMemory.getInstance().getCode();
        LoginRegistrationProcessHostActivity host = LoginScreens.openLogin(home);

        LoginScreens.continueWithEmail(host, "new.user@example.com");
        // Both the code step and a code on the server must be present before the code is read.
        assertTrue(AppRun.waitFor(() -> LoginScreens.shown(host, R.id.verification_code_view)
                && state.lastVerifyCode("new.user@example.com") != null));
        assertEquals(State.CODE_TYPE_REGISTER, state.verifyCode("new.user@example.com").type);

        // The server's stored code is typed as the one the user would receive by mail.
        LoginScreens.enterCode(host, state.lastVerifyCode("new.user@example.com"));
        assertTrue(AppRun.waitFor(() -> LoginScreens.shown(host, R.id.password_verify_view)));
        LoginScreens.createPassword(host, "abc12345");

        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().isEmailLoggedIn() && host.isFinishing()));
        State.UserAccount account = state.accountByEmail("new.user@example.com");
        // Stored encrypted, so it is compared with the encryption of the typed password.
        assertEquals(PasswordEncryptor.encrypt("abc12345"), account.password);
        // The visitor who registered became the e-mail account.
        assertEquals(visitor, account.code);
        assertEquals(account.code, AccountMemory.getInstance().getCode());
    }

    @Test
    public void wrongCodeIsRefusedAndExpiredCodeRestartsTheFlow() {
        State state = AppRun.server().state();
        LoginRegistrationProcessHostActivity host = LoginScreens.openLogin(LoginScreens.visitorHome());
        LoginScreens.continueWithEmail(host, "typo@example.com");
        assertTrue(AppRun.waitFor(() -> state.lastVerifyCode("typo@example.com") != null));
        // Picks 000000 unless that is the real code, then 111111, so the typed code never matches.
        String wrong = state.lastVerifyCode("typo@example.com").equals("000000") ? "111111" : "000000";

        LoginScreens.enterCode(host, wrong);

        // Looked up once; the wait below reads its text as it changes.
        TextView error = (TextView) LoginScreens.shownView(host, R.id.error_msg_tv);
        // contentEquals is used because getText gives a CharSequence.
        assertTrue(AppRun.waitFor(() -> "Incorrect verification code".contentEquals(error.getText())));
        assertFalse(LoginScreens.shown(host, R.id.password_verify_view));
        assertFalse(state.verifyCode("typo@example.com").verified);

        // The right code, entered after it expired (2004), takes the user back to choosing a method.
        long lifetime = state.verifyCodeLifetimeMillis;
        // A zero lifetime makes the stored code already expired when it is typed.
        state.verifyCodeLifetimeMillis = 0;
        try {
            LoginScreens.enterCode(host, state.lastVerifyCode("typo@example.com"));
            assertTrue(AppRun.waitFor(() -> !LoginScreens.shown(host, R.id.verification_code_view)
                    && LoginScreens.shown(host, R.id.editTextWithBorderDrawable)));
        } finally {
            state.verifyCodeLifetimeMillis = lifetime;
        }
        assertFalse(state.verifyCode("typo@example.com").verified);
    }
}
