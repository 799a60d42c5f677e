/*
 * Keeps one list of activity lifecycle listeners and forwards an activity's resumed, paused and
 * destroyed events to each of them in the order they were added. getInstance lazily creates a
 * single shared dispatcher with double-checked locking. Adding, removing and every dispatch all
 * synchronize on that dispatcher, so a dispatch never overlaps a change to the list made from
 * another thread. Callers report each event, and the dispatcher fans it out to the listeners.
 */
package app.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;

/**
 * Activity生命周期事件分发器
 */
public class ActivityLifecycleDispatcher {

    /**
     * The shared dispatcher that getInstance creates on first use and returns on every later call.
     */
    public static ActivityLifecycleDispatcher instance;

    // 监听器
    private final List<ActivityLifecycleListener> listeners;

    public ActivityLifecycleDispatcher() {
        listeners = new ArrayList<>();
    }

    /**
     * The null check outside the lock skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating a dispatcher.
     */
    public static ActivityLifecycleDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleDispatcher.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity生命周期状态监听器
     */
    public void addListener(ActivityLifecycleListener listener) {
        synchronized (this) {
            // contains and remove use equals, so a listener that is already registered is not
            // added twice and gets each event only once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Activity销毁了
     */
    public void dispatchActivityDestroyed(Activity activity) {
        synchronized (this) {
            // With no listeners the lock is taken but nothing runs, and no copy of the list is
            // made.
            if (CollectionUtils.isListNotEmpty(listeners)) {
                // Listeners run while the lock is held; a copy is iterated so a callback may add or
                // remove a listener.
                for (ActivityLifecycleListener listener : new ArrayList<>(listeners)) {
                    listener.onActivityDestroyed(activity);
                }
            }
        }
    }

    /**
     * Activity暂停了
     */
    public void dispatchActivityPaused(Activity activity) {
        synchronized (this) {
            if (CollectionUtils.isListNotEmpty(listeners)) {
                // This loop walks the live list, unlike the resumed and destroyed loops, which
                // walk a copy.
                for (ActivityLifecycleListener listener : listeners) {
                    listener.onActivityPaused(activity);
                }
            }
        }
    }

    /**
     * Activity恢复显示了
     */
    public void dispatchActivityResumed(Activity activity) {
        synchronized (this) {
            if (CollectionUtils.isListNotEmpty(listeners)) {
                // A copy: the first return to the front builds UpdatePresenter, which adds its listener here.
                for (ActivityLifecycleListener listener : new ArrayList<>(listeners)) {
                    listener.onActivityResumed(activity);
                }
            }
        }
    }

    /**
     * 移除Activity生命周期状态监听器
     */
    public void removeListener(ActivityLifecycleListener listener) {
        synchronized (this) {
            // Removing a listener that was never added leaves the list unchanged.
            listeners.remove(listener);
        }
    }


    /**
     * Activity生命周期状态监听器
     */
    public interface ActivityLifecycleListener {

        /**
         * Activity显示时回调
         */
        void onActivityResumed(Activity activity);

        /**
         * Activity隐藏时回调
         */
        void onActivityPaused(Activity activity);

        /**
         * Activity销毁时回调
         */
        void onActivityDestroyed(Activity activity);
    }

}
