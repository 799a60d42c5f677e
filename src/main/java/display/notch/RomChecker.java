package display.notch;

import android.os.Build;

/**
 * Tells which vendor ROM the app runs on, for the screen-notch and floating-window special cases.
 */
public final class RomChecker {

    private RomChecker() {
    }

    private static boolean isManufacturer(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ROMs that offered their own notch API before Android P (Huawei/Honor, Xiaomi, Oppo, Vivo).
     */
    public static boolean isNotchVendorRom() {
        return isManufacturer("huawei", "honor", "xiaomi", "oppo", "vivo");
    }

    /**
     * Other ROMs, which report a cutout through the framework's display configuration.
     */
    public static boolean isCutoutVendorRom() {
        return !isNotchVendorRom();
    }

    /**
     * Xiaomi's ROM needs its own "show pop-up windows in background" switch for floating windows,
     * which the float-permission check cannot see.
     */
    public static boolean isSpecialRom() {
        return isManufacturer("xiaomi");
    }
}
