package com.telnevio.weldefen.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.home.logged.LoggedHomeFragment;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import app.util2.PasswordEncryptor;
import stubserver.State;

/**
 * For jobs that need a logged-in user: a registered e-mail account on the stand-in server, and the
 * app started from its launcher and logged in through its own e-mail login screens.
 */
public final class EmailLoginRun {

    public static final String PASSWORD = "secret123";

    private static int next;

    private EmailLoginRun() {
    }

    /** A registered account (e-mail and password) as the server keeps it after sign-up. */
    public static State.UserAccount registeredAccount(String username) {
        State state = AppRun.server().state();
        synchronized (state) {
            State.UserAccount account = state.newAccount(State.EMAIL);
            account.email = "user" + account.code + "-" + (next++) + "@example.com";
            account.username = username;
            account.password = PasswordEncryptor.encrypt(PASSWORD);
            account.isNew = 0;
            return account;
        }
    }

    /**
     * Launcher → visitor home → Login → e-mail → password → Log in; returns the home activity once
     * it shows the logged-in home.
     */
    public static FragmentActivity logIn(State.UserAccount account) {
        // Activities of earlier tests in this JVM are still in the utility library's list, which
        // picks the top activity to start pages from: they are finished first.
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
        Activity home = AppRun.follow(AppRun.start(SplashActivity.class, null));
        check(AppRun.waitFor(() -> StartTest.visitorHomeShown(home)), "visitor home");
        click(home, R.id.login_button);
        Activity login = AppRun.follow(home);

        EditTextWithBorderDrawable email = login.findViewById(R.id.editTextWithBorderDrawable);
        check(AppRun.waitFor(() -> email.isShown()), "e-mail field");
        email.getEditText().setText(account.email);
        settle();
        click(login, R.id.continueByEmailLayout);
        check(AppRun.waitFor(() -> shown(login, R.id.login_btn)), "password page");

        EditTextWithBorderDrawable password = login.findViewById(R.id.password_layout);
        password.getEditText().setText(PASSWORD);
        settle();
        click(login, R.id.login_btn);
        check(AppRun.waitFor(() -> login.isFinishing() && AccountMemory.getInstance().isEmailLoggedIn()), "logged in");
        check(AppRun.waitFor(() -> loggedHomeShown(home)), "logged-in home");
        // The login flow's own return to the home (already on top, shown logged-in) is consumed
        // here, so the next activity a test follows is the one its tap starts.
        android.content.Intent next;
        while ((next = org.robolectric.Shadows.shadowOf(home.getApplication()).peekNextStartedActivity()) != null
                && next.getComponent().getClassName().equals(home.getClass().getName())) {
            org.robolectric.Shadows.shadowOf(home.getApplication()).getNextStartedActivity();
        }
        return (FragmentActivity) home;
    }

    /**
     * Drops the account the app holds in memory, as the end of the process would: the next test's
     * Application reads it again from its own (fresh) storage. Tests of one JVM share the app's
     * statics, so a login would otherwise outlive its test. Call it after each test that logs in.
     */
    public static void forgetAccount() {
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
        try {
            java.lang.reflect.Field instance = AccountMemory.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean loggedHomeShown(Activity home) {
        return loggedHome(home) != null;
    }

    public static LoggedHomeFragment loggedHome(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoggedHomeFragment && fragment.isVisible()) {
                return (LoggedHomeFragment) fragment;
            }
        }
        return null;
    }

    /** Lets the fields' delayed text checks run. */
    private static void settle() {
        for (int i = 0; i < 4; i++) {
            AppRun.idle();
        }
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Taps a view, after the app's guard against taps less than a second apart has passed. */
    public static void click(Activity activity, int id) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        View view = activity.findViewById(id);
        check(view != null, "view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        AppRun.idle();
    }

    /**
     * Follows the activity a tap started: pages started through the utility library's
     * ActivityUtils go from the activity it tracks as on top, which may be another one than the
     * tapped page.
     */
    @SuppressWarnings("unchecked")
    public static Activity followStarted(Activity from) {
        Activity top = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        android.content.Intent next = top == null ? null : org.robolectric.Shadows.shadowOf(top).getNextStartedActivity();
        if (next == null) {
            return AppRun.follow(from);
        }
        try {
            return AppRun.start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the list row (a direct child of a RecyclerView) that shows this text. */
    public static void clickRow(Activity activity, String text) {
        View row = rowWithText(activity.getWindow().getDecorView(), text);
        check(row != null, "row " + text);
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        row.performClick();
        AppRun.idle();
    }

    private static View rowWithText(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first shown view of this type on the activity's window (for data-bound views without ids). */
    public static <T extends View> T first(Activity activity, Class<T> type) {
        return first(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view after the app's fast-tap guard has passed. */
    public static void tap(View view) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        AppRun.idle();
    }

    private static void check(boolean condition, String what) {
        if (!condition) {
            throw new AssertionError("not reached: " + what);
        }
    }
}
