/*
 * True only for layout mode values 1 and 3; every other int gives false.
 */
package app.surface;

public final class ModeChecks {
    public static boolean isMode1Or3(int mixLayoutMode) {
        return mixLayoutMode == 1 || mixLayoutMode == 3;
    }
}
