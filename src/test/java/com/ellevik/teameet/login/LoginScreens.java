package com.ellevik.teameet.login;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.ellevik.teameet.login.widget.PasswordVerifyView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;
import com.wynsbin.vciv.VerificationCodeInputView;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.home.HomeActivity;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import org.robolectric.shadows.ShadowActivity;

import app.util2.PasswordEncryptor;
import stubserver.State;

/**
 * Drives the login screens as a user does: launcher → visitor home → Login → the login/registration
 * host; shared by the account tests and by jobs that need an e-mail login first.
 */
public final class LoginScreens {

    private LoginScreens() {
    }

    /** Seeds a registered e-mail account, as if the user had signed up earlier with this password. */
    public static State.UserAccount registered(String email, String password) {
        State state = AppRun.server().state();
        State.UserAccount account = state.newAccount(State.EMAIL);
        synchronized (state) {
            account.email = email;
            account.password = PasswordEncryptor.encrypt(password);
            account.username = email.substring(0, email.indexOf('@'));
            account.isNew = 0;
        }
        return account;
    }

    /** Forgets the account the app keeps, as a fresh install (the app's memory outlives one test). */
    public static void freshInstall() {
        AccountMemory.getInstance().reset();
        AppRun.idle();
    }

    /** Starts the app from its launcher and waits for the visitor home. */
    public static HomeActivity visitorHome() {
        Activity home = AppRun.follow(AppRun.start(SplashActivity.class, null));
        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().isVisitor() && home.findViewById(R.id.login_button) != null
                && home.findViewById(R.id.login_button).isShown()));
        return (HomeActivity) home;
    }

    /** Taps the visitor home's Login and follows into the login/registration host. */
    public static LoginRegistrationProcessHostActivity openLogin(HomeActivity home) {
        click(home.findViewById(R.id.login_button));
        return (LoginRegistrationProcessHostActivity) AppRun.follow(home);
    }

    /** Types the e-mail on the method-choose step and taps Continue. */
    public static void continueWithEmail(Activity host, String email) {
        type(host, R.id.editTextWithBorderDrawable, email);
        click(host, R.id.continueByEmailLayout);
    }

    /** Types the password on the e-mail login step and taps Log in. */
    public static void enterPassword(Activity host, String password) {
        type(host, R.id.password_layout, password);
        click(host, R.id.login_btn);
    }

    /** Types the code from the "mail" into the verification step's boxes (a full code verifies). */
    public static void enterCode(Activity host, String code) {
        VerificationCodeInputView boxes = (VerificationCodeInputView) shownView(host, R.id.verification_code_view);
        boxes.getEditText().setText(code);
        AppRun.idle();
    }

    /** Types the new password on the create/reset password step and taps the button. */
    public static void createPassword(Activity host, String password) {
        PasswordVerifyView view = (PasswordVerifyView) shownView(host, R.id.password_verify_view);
        view.getEditTextWithBorderDrawable().getEditText().setText(password);
        AppRun.idle();
        click(host, R.id.login_btn);
    }

    /** Taps Google sign-in and picks the account in the stand-in chooser, which answers the activity. */
    public static void signInWithGoogle(Activity host, GoogleSignInAccount account) {
        GoogleSignIn.setChosenAccount(account);
        click(host, R.id.google_login_layout);
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertTrue(chooser != null);
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
    }

    /** The whole e-mail login from the launcher; answers the home, switched to the logged-in state. */
    public static HomeActivity logIn(String email, String password) {
        HomeActivity home = visitorHome();
        LoginRegistrationProcessHostActivity host = openLogin(home);
        continueWithEmail(host, email);
        assertTrue(AppRun.waitFor(() -> shown(host, R.id.login_btn)));
        enterPassword(host, password);
        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().isEmailLoggedIn() && host.isFinishing()));
        return home;
    }

    /** Types into the shown field with this id (steps left below the current one are hidden). */
    public static void type(Activity activity, int id, String text) {
        EditTextWithBorderDrawable field = (EditTextWithBorderDrawable) shownView(activity, id);
        field.getEditText().requestFocus();
        field.getEditText().setText(text);
        AppRun.idle();
    }

    /** Taps the shown view with this id. */
    public static void click(Activity activity, int id) {
        click(shownView(activity, id));
    }

    /** Taps the view after a pause longer than the app's fast-click guard. */
    public static void click(View view) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        AppRun.idle();
        assertTrue(view.performClick());
        AppRun.idle();
    }

    public static boolean shown(Activity activity, int id) {
        return shownView(activity, id) != null;
    }

    /** The view with this id that the user sees, or null. */
    public static View shownView(Activity activity, int id) {
        return shownView(activity.getWindow().getDecorView(), id);
    }

    private static View shownView(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = shownView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown in a dialog's window. */
    public static java.util.List<String> visibleTextsOf(android.app.Dialog dialog) {
        return AppRun.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** The visible fragment of the given type in the activity, or null. */
    public static <T extends Fragment> T visibleFragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
