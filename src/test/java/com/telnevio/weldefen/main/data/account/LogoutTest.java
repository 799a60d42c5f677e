/*
 * Covers the three ways of leaving an account: an email logout, a Google user's logout and the
 * deletion of the account. Each test signs in through LoginScreens against the stub server and
 * reaches the settings through openProfile. It then polls AccountMemory and the home's visible
 * fragment until the app is back on the visitor home. After each test the chosen Google account is
 * cleared and the install is reset, so no test starts out signed in.
 */
package com.telnevio.weldefen.main.data.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.ellevik.teameet.login.LoginScreens;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.home.HomeActivity;
import com.telnevio.weldefen.main.vp.home.visitor.VisitorHomeFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** A7: log out (settings → /tmt/user/logout) and delete the account (personal info → /tmt/user/delete). */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void freshInstall() {
        // Clearing the chosen Google account keeps a later Google sign-in from picking up this
        // one.
        GoogleSignIn.setChosenAccount(null);
        LoginScreens.freshInstall();
    }

    @Test
    public void logOutEndsSessionAndHomeBecomesVisitor() throws Exception {
        State state = AppRun.server().state();
        LoginScreens.registered("lou@example.com", "secret123");
        HomeActivity home = LoginScreens.logIn("lou@example.com", "secret123");
        // The token is kept before logging out so that the test can later confirm the server no
        // longer knows it.
        String token = AccountMemory.getInstance().getToken();

        Activity settings = openProfile(home);
        LoginScreens.click(settings, R.id.logoutBtn);
        assertTrue(AppRun.waitFor(() -> !AccountMemory.getInstance().isEmailLoggedIn()));
        // The home it opens is the one under the settings, which are cleared (Back does not return to them).
        Intent toHome = shadowOf(settings).peekNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // Only a singleTask home brings the existing home to the front and clears the settings
        // above it; the launch mode is read from the manifest data the package manager holds.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.getPackageManager().getActivityInfo(toHome.getComponent(), 0).launchMode);

        AccountMemory memory = AccountMemory.getInstance();
        assertTrue(AppRun.waitFor(() -> memory.isVisitor()
                && LoginScreens.visibleFragment(home, VisitorHomeFragment.class) != null));
        // The old token no longer maps to any account on the server.
        assertNull(state.accountForToken(token));
        // The token stored after logout belongs to a fresh visitor session on the server, so
        // logging out also signs the app in as a visitor.
        assertEquals(State.VISITOR, state.accountForToken(memory.getToken()).loginState);
    }

    @Test
    public void googleUserLogOutAlsoSignsOutOfGoogle() {
        HomeActivity home = LoginScreens.visitorHome();
        LoginScreens.signInWithGoogle(LoginScreens.openLogin(home),
                new GoogleSignInAccount("g-2", "google-id-token-2", "gus@example.com", "Gus", null));
        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().isFirebaseLoggedIn()));
        // The Google account is still present before logout, so the null check further down shows
        // that the logout removed it.
        assertNotNull(GoogleSignIn.getLastSignedInAccount(home));

        LoginScreens.click(openProfile(home), R.id.logoutBtn);

        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().isVisitor()
                && GoogleSignIn.getLastSignedInAccount(home) == null));
    }

    @Test
    public void deleteAccountAfterAgreeingRemovesItOnServer() {
        State state = AppRun.server().state();
        State.UserAccount account = LoginScreens.registered("del@example.com", "secret123");
        HomeActivity home = LoginScreens.logIn("del@example.com", "secret123");

        Activity settings = openProfile(home);
        LoginScreens.click(settings, R.id.loginLayout);
        Activity personalInfo = AppRun.follow(settings);
        // On the personal-info page the delete entry has the id logoutBtn, and it opens the
        // confirmation dialog.
        LoginScreens.click(personalInfo, R.id.logoutBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Delete stays off until the notice is agreed to.
        assertTrue(!dialog.findViewById(R.id.rightBtn).isEnabled());
        // Ticking the notice is what enables the delete button checked just above.
        LoginScreens.click(dialog.findViewById(R.id.checkboxContainer));
        LoginScreens.click(dialog.findViewById(R.id.rightBtn));

        // account.deleted is set by the stub server, so this waits for the server-side deletion as
        // well as the app's return to the visitor home.
        assertTrue(AppRun.waitFor(() -> account.deleted && AccountMemory.getInstance().isVisitor()
                && LoginScreens.visibleFragment(home, VisitorHomeFragment.class) != null));
    }

    /** The logged-in home's avatar opens the general settings. */
    private static Activity openProfile(HomeActivity home) {
        // The avatar appears only once the logged-in home has loaded, so the test waits for it
        // before clicking.
        assertTrue(AppRun.waitFor(() -> LoginScreens.shown(home, R.id.avatarLayout)));
        LoginScreens.click(home, R.id.avatarLayout);
        return AppRun.follow(home);
    }
}
