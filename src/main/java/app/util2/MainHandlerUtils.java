/*
 * Lazily creates one Handler bound to the main Looper, so runnables posted to it run on the UI
 * thread.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtils {
    private static Handler mainHandler;

    /**
     * 获得主线程Handler
     * @return 主线程Handler对象
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }
}
