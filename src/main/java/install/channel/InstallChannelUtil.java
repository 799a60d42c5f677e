/*
 * Returns the install channel named by the "InstallChannel" manifest meta-data, falling back to
 * "google" when it is absent or unreadable. The result is cached in a static field for later
 * calls.
 */
package install.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 读安装渠道
 *
 */
public class InstallChannelUtil {
    private static String channel;

    /**
     * 安装渠道
     */
    public static String getInstallChannel(Context context) {
        // An empty cached value counts as not cached, so meta-data set to an empty string is read
        // again on every call.
        if (TextUtils.isEmpty(channel)) {
            String ch = readMetaData(context, "InstallChannel");
            if (ch == null) {
                ch = "google";
            }
            channel = ch;
        }

        return channel;
    }

    private static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo =
                    context
                            .getPackageManager()
                            .getApplicationInfo(
                                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data; the resulting exception is
            // caught and leads to the "google" default. Non-string values such as 123 become
            // "123".
            Object keyObj = appInfo.metaData.get(key);
            if (keyObj != null) {
                return keyObj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 是否google渠道
     */
    public static boolean isGoogleChannel(Context context) {
        // Also true when the meta-data is missing, because of that default.
        return "google".equals(getInstallChannel(context));
    }
}
