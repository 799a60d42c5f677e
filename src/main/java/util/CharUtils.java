package util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Small helpers for characters of typed text and for the start margin of text views.
 */
public final class CharUtils {

    private CharUtils() {
    }

    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * Sets the start margin of a view whose layout params carry margins; others are left as they
     * are.
     */
    public static void setMarginStart(View view, int marginStart) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(marginStart);
            view.setLayoutParams(params);
        }
    }
}
