package com.ellevik.teameet.preview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.home.visitor.VisitorHomeFragment;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import org.robolectric.shadows.ShadowDialog;

import app.util2.ClickUtils;

/** Helpers of the preview tests: from the launcher to the preview pages, taps and typing. */
public final class PreviewRun {

    private PreviewRun() {
    }

    /** Starts the app from its launcher and answers the home once the visitor home shows. */
    public static Activity visitorHome() {
        Activity home = AppRun.follow(AppRun.start(SplashActivity.class, null));
        AccountMemory memory = AccountMemory.getInstance();
        if (!AppRun.waitFor(() -> memory.isVisitor() && visitorHomeView(home) != null)) {
            throw new AssertionError("no visitor home: " + AppRun.screen(home));
        }
        return home;
    }

    public static View visitorHomeView(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VisitorHomeFragment && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Home's Join button, then the join page; the first-visit guide dialog is closed as a user would.
     * The page opens once no earlier preview's effects are loaded (the app waits up to 5 s for that).
     */
    public static JoinMeetingActivity openJoinPage(Activity home) {
        return openJoinPage(home, visitorHomeView(home).findViewById(R.id.enter_button));
    }

    /** The join page opened from this button of the home (the logged-in home has its own). */
    public static JoinMeetingActivity openJoinPage(Activity home, View joinButton) {
        tap(joinButton);
        Intent page = waitForStart(home, JoinMeetingActivity.class);
        if (page == null) {
            throw new AssertionError("no join page: " + AppRun.screen(home));
        }
        JoinMeetingActivity join = AppRun.start(JoinMeetingActivity.class, page);
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            guide.dismiss();
            AppRun.idle();
        }
        return join;
    }

    /** A tap as the user makes it (the app drops taps closer than 300 ms apart). */
    public static void tap(View view) {
        ClickUtils.lastClickTime = 0;
        if (!view.performClick()) {
            throw new AssertionError("not clickable: " + view);
        }
        AppRun.idle();
    }

    /** Types into the input of a labelled input row (the rows share their child ids). */
    public static void type(Activity activity, int rowId, String text) {
        EditText input = activity.findViewById(rowId).findViewById(R.id.input_et);
        input.setText(text);
        AppRun.idle();
    }

    /**
     * Waits until the app asks to start an activity of this type from {@code from} (or from the
     * application context) and answers that request, without starting it; null if none came.
     */
    public static Intent waitForStart(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        AppRun.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null
                    || (next = shadowOf(from.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts a shown dialog displays. */
    public static java.util.List<String> dialogTexts(Dialog dialog) {
        return AppRun.visibleTexts(dialog.getWindow().getDecorView());
    }

}
