package com.telnevio.weldefen.main.vp.myrecords;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ellevik.teameet.login.fragment.emaillogin.EmailLoginFragment;
import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.home.logged.LoggedHomeFragment;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import stubserver.State;

/** Test helper for the recording jobs: an e-mail account logged in through the app's own screens. */
public final class RecordsRun {

    public static final String PASSWORD = "secret123";

    private RecordsRun() {
    }

    /** A registered e-mail account on the stand-in server, as the user would have made it. */
    public static State.UserAccount account(String name) {
        State state = AppRun.server().state();
        State.UserAccount account = state.newAccount(State.EMAIL);
        account.email = name + System.nanoTime() + "@example.com";
        account.password = app.util2.PasswordEncryptor.encrypt(PASSWORD); // as the app sent it at sign-up
        account.username = name;
        return account;
    }

    /** Starts the app, logs the account in by e-mail through the login screens, returns the home. */
    public static Activity login(State.UserAccount account) {
        forget();
        Activity home = AppRun.follow(AppRun.start(SplashActivity.class, null));
        AppRun.waitFor(() -> AccountMemory.getInstance().isVisitor());
        AppRun.waitFor(() -> home.findViewById(com.telnevio.weldefen.main.R.id.login_button) != null
                && home.findViewById(com.telnevio.weldefen.main.R.id.login_button).isShown());
        pause();
        home.findViewById(R.id.login_button).performClick();
        Activity login = AppRun.follow(home);
        AppRun.idle();
        EditTextWithBorderDrawable email = login.findViewById(com.ellevik.teameet.login.R.id.editTextWithBorderDrawable);
        email.getEditText().setText(account.email);
        pause();
        login.findViewById(com.ellevik.teameet.login.R.id.continueByEmailLayout).performClick();
        if (!AppRun.waitFor(() -> shown(login, EmailLoginFragment.class) != null)) {
            throw new AssertionError("no e-mail login step: " + AppRun.screen(login));
        }
        View root = shown(login, EmailLoginFragment.class).getView();
        EditTextWithBorderDrawable password = root.findViewById(com.ellevik.teameet.login.R.id.password_layout);
        password.getEditText().setText(PASSWORD);
        AppRun.idle();
        pause(); // the app drops taps within 300 ms (wall clock) of the last one
        root.findViewById(com.ellevik.teameet.login.R.id.login_btn).performClick();
        if (!AppRun.waitFor(() -> !AccountMemory.getInstance().isVisitor() && shown(home, LoggedHomeFragment.class) != null)) {
            throw new AssertionError("not logged in: " + AppRun.screen(login) + "\n" + AppRun.screen(home));
        }
        return home;
    }

    /**
     * The app as freshly installed: Robolectric clears the stored preferences between tests but
     * not the account the app keeps in memory, so a later start would find this test's login.
     */
    public static void forget() {
        AccountMemory.getInstance().reset();
        app.util2.ClickUtils.lastClickTime = 0;
    }

    /** Logs in and opens My Records from the logged-in home. */
    public static MyRecordsActivity openMyRecords(State.UserAccount account) {
        Activity home = login(account);
        View entry = shown(home, LoggedHomeFragment.class).getView().findViewById(R.id.myRecordsBgView);
        AppRun.idle();
        entry.performClick();
        return (MyRecordsActivity) AppRun.follow(home);
    }

    /** The row of the recording named {@code name} in My Records, or null when it is not shown. */
    public static View row(Activity records, String name) {
        return findRow(records.findViewById(R.id.groupRecyclerView), name);
    }

    private static View findRow(View view, String name) {
        if (view.getId() == R.id.card_container && view.isShown()) {
            android.widget.TextView title = view.findViewById(R.id.record_name_tv);
            if (title != null && name.contentEquals(title.getText())) {
                return view;
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRow(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in, opens My Records and taps the recording named {@code name}. */
    public static Activity openRecording(State.UserAccount account, String name) {
        MyRecordsActivity records = openMyRecords(account);
        if (!AppRun.waitFor(() -> row(records, name) != null)) {
            throw new AssertionError("no row " + name + ": " + AppRun.screen(records));
        }
        pause();
        row(records, name).performClick();
        return AppRun.follow(records);
    }

    /** Waits out the app's 300 ms wall-clock guard against double taps. */
    public static void pause() {
        AppRun.idle();
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static Fragment shown(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && child.isVisible()) {
                    return child;
                }
            }
        }
        return null;
    }
}
