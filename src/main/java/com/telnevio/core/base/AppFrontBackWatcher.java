/*
 * Turns activity lifecycle callbacks into app-wide foreground and background events by counting
 * started activities. The first start reports onFront, the stop that brings the count back to zero
 * reports onBack, and every destroy is forwarded. register stores the listener and hooks the
 * callbacks into the Application. The listener is read when each callback fires, not when it is
 * registered.
 */
package com.telnevio.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppFrontBackWatcher {

    /**
     * Set by register; every callback checks it for null before using it.
     */
    private FrontBackListener listener;

    public void register(Application app, FrontBackListener listener) {
        this.listener = listener;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    // 通过已启动的Activity计数判断应用处于前台还是后台
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Example: A starts (1, onFront), B starts (2), A stops (1), B stops (0, onBack).
        private int startedCount = 0;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Pre-increment, so only the 0 to 1 transition reports the foreground.
            if (++startedCount == 1) {
                if (listener != null) {
                    listener.onFront(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pre-decrement, so only the 1 to 0 transition reports the background.
            if (--startedCount == 0) {
                if (listener != null) {
                    listener.onBack(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Forwarded for each activity whatever the started count is.
            if (listener != null) {
                listener.onActivityDestroyed(activity);
            }
        }
    };

    public interface FrontBackListener {
        void onFront(Activity frontActivity);

        void onBack(Activity lastActivity);

        void onActivityDestroyed(Activity destroyedActivity);
    }
}
