package app.effect2;

import android.os.Build;

/**
 * Static helpers for checking the platform version.
 */
public class SdkVersionUtils {

    /**
     * 判断当前 Android 版本是否为 Android 9.0 (API 28) 或更高
     *
     * @return true 如果设备运行的是 Android 9.0 或更高版本
     */
    public static boolean isAndroidPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P; // API 28+
    }
}
