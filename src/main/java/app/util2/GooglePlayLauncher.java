package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 应用商店跳转
 * Opens this app's page in the app store. Returns false when no app on the device can show it.
 */
public class GooglePlayLauncher {

    public static boolean openApp(@NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            FileLogger.warn("GooglePlayLauncher", "openApp : no store app");
            return false;
        }
    }
}
