/*
 * Relaunches the app's launch activity in a fresh task and finishes the calling activity, ignoring
 * calls made within three seconds of the previous restart.
 */
package app.base2;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.util2.FileLogger;

/**
 * Application重启管理类
 */

public class RestartUtil {
    /**
     * Starts at 0, so the first call always passes the interval check; it is updated only when a
     * restart goes ahead.
     */
    private static long lastRestartTime;

    public static void restartApplication(@NonNull Activity activity) {
        FileLogger.debug("RestartApplicationUtil", "restartApplication : activity=" + activity);

        // 检查重启时间间隔，避免短时间内多次重启
        long restartCurTime = System.currentTimeMillis();
        long diff = restartCurTime - lastRestartTime;

        // 大于3000毫秒才能进行重启
        if (diff <= 3000) {
            FileLogger.debug("RestartApplicationUtil", "restartApplication : less than the minimum time interval. diff=" + diff);
            return;
        }

        lastRestartTime = restartCurTime;

        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK together with NEW_TASK removes the existing task's activities before the
        // launch activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
