package com.telnevio.weldefen.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Taps what a user sees: the view showing a text, or the nearest clickable view around it. */
public final class UserTaps {

    private UserTaps() {
    }

    /** The app drops taps less than a second after the last one (ClickUtils). */
    public static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The text of the last toast, also when it is shown through a custom view (blankj ToastUtils). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        CharSequence text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            collect(toast.getView(), texts);
            text = texts.isEmpty() ? null : texts.get(0);
        }
        return text == null ? null : text.toString();
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The row of a list (a RecyclerView's child) that shows this text. */
    public static View row(View list, String text) {
        View view = findText(list, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the text on the activity's window; fails with the screen when it is not there. */
    public static void tapText(android.app.Activity activity, String text) {
        org.junit.Assert.assertTrue(text + " in " + AppRun.screen(activity), clickText(activity.getWindow().getDecorView(), text));
    }

    /** The shown TextView whose text is {@code text}, or null. */
    public static TextView findText(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text's view, or its nearest clickable parent; false when no such text is shown. */
    public static boolean clickText(View root, String text) {
        View view = findText(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            return false;
        }
        pause();
        view.performClick();
        AppRun.idle();
        return true;
    }
}
