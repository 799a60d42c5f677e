package com.ellevik.teameet.login.fragment.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellevik.teameet.login.LoginScreens;
import com.ellevik.teameet.login.R;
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
import org.robolectric.shadows.ShadowActivity;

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
        GoogleSignIn.setChosenAccount(null);
        LoginScreens.freshInstall();
    }

    @Test
    public void chosenGoogleAccountLogsInThroughFirebaseLogin() {
        LoginRegistrationProcessHostActivity host = LoginScreens.openLogin(LoginScreens.visitorHome());
        GoogleSignIn.setChosenAccount(new GoogleSignInAccount("g-1", "google-id-token-1", "gina@example.com", "Gina", null));

        LoginScreens.click(host, R.id.google_login_layout);
        // The user picks the account in the chooser, which answers the activity.
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(chooser);
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());

        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().isFirebaseLoggedIn() && host.isFinishing()));
        State.UserAccount account = AppRun.server().state().accountByEmail("gina@example.com");
        assertEquals(State.FIREBASE, account.loginState);
        assertEquals("Gina", account.username);
        assertEquals(account.code, AccountMemory.getInstance().getCode2());
    }
}
