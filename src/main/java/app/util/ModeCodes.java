/*
 * Maps a mix-mode flag to a one-letter code: M when true, A otherwise.
 */
package app.util;

public final class ModeCodes {

    public static String toModeCode(boolean mixMode) {
        return mixMode ? "M" : "A";
    }
}
