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
