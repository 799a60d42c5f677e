/*
 * Base class that owns one background HandlerThread plus a main-thread Handler, and tracks the
 * worker's state as a lifecycle value. enable and disable must run on the main thread: enable
 * starts the thread and its Handler, and disable quits it and clears both references.
 * runOnWorkThread posts tasks to the worker, and tasks posted while no worker exists are dropped.
 * Subclasses supply the thread name and may override onLifeCycleChanged.
 */
package app.error;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.telnevio.core2.base.IWorkThreadHandler;

import app.util2.FileLogger;

public  abstract  class WorkThreadHandler {
    protected  String tag;

    /**
     * Guards workThread and workHandler between disable on the main thread and runOnWorkThread
     * calls from other threads.
     */
    private  Object lock;
    private HandlerThread workThread;
    private Handler workHandler;
    /**
     * Starts as DISABLED; after construction only changeLifeCycle writes it.
     */
    @NonNull
    private IWorkThreadHandler.LifeCycle lifeCycle;

    private Runnable delayDisableTask;
    private Handler mainHandler;

    public WorkThreadHandler() {
        tag = getClass().getSimpleName();
        lock = new Object();
        lifeCycle = IWorkThreadHandler.LifeCycle.DISABLED;
        // Kept as one Runnable instance so removeCallbacks in enable and disable can cancel
        // exactly this pending task.
        delayDisableTask = () -> onDelayDisable();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void postToWorkThread(@NonNull Runnable task) {
        // Null while the worker is disabled, so the task is silently dropped.
        if (workHandler != null) {
            workHandler.post(task);
        }
    }

    private static void checkMainThread(String msg) {
        if (!isMainThread()) {
            throw new IllegalStateException("Cannot invoke " + msg + " on a background thread");
        }
    }

    private void changeLifeCycle(@NonNull IWorkThreadHandler.LifeCycle lifeCycle) {
        FileLogger.debug(tag, "changeLifeCycle lifeCycle=" + lifeCycle);
        this.lifeCycle = lifeCycle;
        onLifeCycleChanged(lifeCycle);
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
    
    public void postToMainThread(@NonNull Runnable r) {
        if (r == null) return;
        mainHandler.post(r);
    }

    private void onDelayDisable() {
        disable();
    }

    protected abstract String getThreadName();

    public void onLifeCycleChanged (@NonNull IWorkThreadHandler.LifeCycle lifeCycle) {

    }

    @MainThread
    public void disable() {
        FileLogger.debug(tag, "disable");
        checkMainThread("disable");
        if (lifeCycle == IWorkThreadHandler.LifeCycle.ENABLED) {
            synchronized (lock) {
                if (workThread != null) {
                    // quitSafely lets messages already due run before the looper stops; nulling
                    // the references turns later runOnWorkThread calls into no-ops.
                    workThread.quitSafely();
                    workThread  = null;
                    workHandler = null;
                }

            }
        } else if (lifeCycle == IWorkThreadHandler.LifeCycle.DELAY_DISABLE_ING) {
            // Cancels the scheduled delayed disable, after which the state moves straight to
            // DISABLED.
            if (mainHandler != null) {
                mainHandler.removeCallbacks(delayDisableTask);
            }
        } else if (lifeCycle == IWorkThreadHandler.LifeCycle.DISABLED) {
            FileLogger.warn(tag, tag + " disabled");
            return;
        } else {
            return;

        }

        changeLifeCycle(IWorkThreadHandler.LifeCycle.DISABLED);

    }

    @MainThread
    public void enable() {
        FileLogger.debug(tag, "enable");
        checkMainThread("enable");

        if (lifeCycle == IWorkThreadHandler.LifeCycle.ENABLED) {
            FileLogger.warn(tag, tag + " enabled");
            return;

        } else if (lifeCycle == IWorkThreadHandler.LifeCycle.DELAY_DISABLE_ING) {
            // Cancels the pending delayed disable without creating a new worker thread.
            if (mainHandler != null) {
                mainHandler.removeCallbacks(delayDisableTask);
            }

        } else if (lifeCycle == IWorkThreadHandler.LifeCycle.DISABLED) {
            // getLooper blocks until the started thread has prepared its looper, so the Handler
            // can be built right after start.
            workThread = new HandlerThread(getThreadName());
            workThread.start();
            workHandler = new Handler(workThread.getLooper());

        } else {
            return;
        }

        changeLifeCycle(IWorkThreadHandler.LifeCycle.ENABLED);

    }

    public void runOnWorkThread(@NonNull Runnable r) {
        if (r == null) return;

        // No lock is taken on the main thread because enable and disable, which write these
        // fields, are confined to it; other threads lock so workHandler cannot be cleared
        // mid-post.
        if (isMainThread()) {
            postToWorkThread(r);

        } else {
            synchronized (lock) {
                postToWorkThread(r);

            }

        }

    }

    @NonNull
    public IWorkThreadHandler.LifeCycle getLifeCycle() {
        return lifeCycle;
    }
}
