package com.telnevio.weldefen.main.vp.myrecords;

import android.app.Activity;
import android.view.View;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;

/** Test helper for the recording jobs: My Records and a recording, opened from the logged-in home. */
public final class RecordsRun {

    private RecordsRun() {
    }

    /** Logs the account in (EmailLoginRun) and opens My Records from the logged-in home. */
    public static MyRecordsActivity openMyRecords(stubserver.State.UserAccount account) {
        Activity home = EmailLoginRun.logIn(account);
        EmailLoginRun.tap(EmailLoginRun.loggedHome(home).getView().findViewById(R.id.myRecordsBgView));
        return (MyRecordsActivity) EmailLoginRun.followStarted(home);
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

    /** Taps the row of the recording named {@code name} in My Records (it must be shown). */
    public static void tapRow(MyRecordsActivity records, String name) {
        if (!AppRun.waitFor(() -> row(records, name) != null)) {
            throw new AssertionError("no row " + name + ": " + AppRun.screen(records));
        }
        touch(row(records, name));
    }

    /** A finger's tap (down, up) on the view: rows that check their own touches ignore performClick. */
    public static void touch(View view) {
        UserTaps.pause();
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        AppRun.idle();
    }

    /** Logs in, opens My Records and taps the recording named {@code name}; returns the page it starts. */
    public static Activity openRecording(stubserver.State.UserAccount account, String name) {
        MyRecordsActivity records = openMyRecords(account);
        tapRow(records, name);
        return EmailLoginRun.followStarted(records);
    }

    /** The title bar action of the recording page that shows this icon (share, more, delete). */
    public static View titleAction(Activity detail, int iconRes) {
        View page = ((com.telnevio.weldefen.main.vp.record.RecordDetailActivity) detail).fragment.getView();
        View icon = withIcon(page.findViewById(R.id.titleBar), iconRes);
        while (icon != null && !icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        return icon;
    }

    private static View withIcon(View view, int iconRes) {
        if (view.getId() == R.id.actionBtnIv && view.getBackground() != null
                && org.robolectric.Shadows.shadowOf(view.getBackground()).getCreatedFromResId() == iconRes) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withIcon(((android.view.ViewGroup) view).getChildAt(i), iconRes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the latest dialog's input and confirms it. */
    public static void confirmDialogInput(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.telnevio.core.view.edittext.EditTextWithBorderDrawable) dialog.findViewById(R.id.clearEditText)).getEditText().setText(text);
        EmailLoginRun.tap(dialog.findViewById(R.id.rightBtn));
    }
}
