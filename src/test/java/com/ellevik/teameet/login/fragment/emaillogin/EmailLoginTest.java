package com.ellevik.teameet.login.fragment.emaillogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ellevik.teameet.login.LoginScreens;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.home.HomeActivity;
import com.telnevio.weldefen.main.vp.home.logged.LoggedHomeFragment;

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

    @Test
    public void registeredEmailLogsInAndHomeSwitchesToLoggedIn() {
        State.UserAccount account = LoginScreens.registered("ann@example.com", "secret123");

        HomeActivity home = LoginScreens.logIn("ann@example.com", "secret123");

        AccountMemory memory = AccountMemory.getInstance();
        assertEquals(account.code, memory.getCode2());
        assertEquals(account.code, AppRun.server().state().accountForToken(memory.getToken2()).code);
        assertTrue(AppRun.waitFor(() -> LoginScreens.visibleFragment(home, LoggedHomeFragment.class) != null));
    }
}
