/*
 * Compares the device's SDK_INT with platform version codes; each check is true on that release
 * and on every later one.
 */
package app.util;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public class SdkVersion {

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
