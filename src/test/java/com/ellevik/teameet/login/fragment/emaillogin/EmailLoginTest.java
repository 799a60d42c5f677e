/*
 * Logs in through the home's Login button with a seeded e-mail account. It then checks the app's
 * code, the server's token lookup and the logged-in home fragment. The second test shows that an
 * empty e-mail does not move past the e-mail step, and that a wrong password shows the server's
 * error while the user stays a visitor.
 */
package com.ellevik.teameet.login.fragment.emaillogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ellevik.teameet.login.LoginScreens;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.home.HomeActivity;
import com.telnevio.weldefen.main.vp.home.logged.LoggedHomeFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** A2: home Login → choose method → e-mail login → the home switches to the logged-in state. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void freshInstall() {
        LoginScreens.freshInstall();
    }

    @Test
    public void registeredEmailLogsInAndHomeSwitchesToLoggedIn() {
        // Seeded on the server, so the e-mail exists with this password.
        State.UserAccount account = LoginScreens.registered("ann@example.com", "secret123");

        HomeActivity home = LoginScreens.logIn("ann@example.com", "secret123");

        AccountMemory memory = AccountMemory.getInstance();
        assertEquals(account.code, memory.getCode());
        // The token the app keeps must resolve on the server to the same account.
        assertEquals(account.code, AppRun.server().state().accountForToken(memory.getToken()).code);
        // The home's fragment switch is waited for, since it may come after the login.
        assertTrue(AppRun.waitFor(() -> LoginScreens.visibleFragment(home, LoggedHomeFragment.class) != null));
    }

    @Test
    public void emptyEmailStaysAndWrongPasswordShowsServerMessage() {
        LoginScreens.registered("bob@example.com", "secret123");
        LoginRegistrationProcessHostActivity host = LoginScreens.openLogin(LoginScreens.visitorHome());

        LoginScreens.continueWithEmail(host, "");
        AppRun.idle();
        // No password step means the empty e-mail was not accepted.
        assertFalse(LoginScreens.shown(host, R.id.login_btn));

        LoginScreens.continueWithEmail(host, "bob@example.com");
        assertTrue(AppRun.waitFor(() -> LoginScreens.shown(host, R.id.login_btn)));
        LoginScreens.enterPassword(host, "wrongpass1");

        // Looked up once; its text is polled below.
        TextView error = (TextView) LoginScreens.shownView(host, R.id.error_msg_tv);
        assertTrue(AppRun.waitFor(() -> "Incorrect email or password".contentEquals(error.getText())));
        assertTrue(AccountMemory.getInstance().isVisitor());
        // The host staying open shows that the login did not complete.
        assertFalse(host.isFinishing());
    }
}
