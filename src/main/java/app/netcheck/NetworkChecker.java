/*
 * Runs a fixed sequence of network check tasks one at a time and reports to a NetCheckListener on
 * the thread whose looper created the checker. init fills the list and must come before check,
 * which starts the task at currentIndex on a background executor. The shared taskListener moves to
 * the next task when a task finishes unsuccessfully, and ends the whole check on success or after
 * the last task. checking and currentIndex are shared state that blocks a second check or init
 * until the final callback resets them.
 */
package app.netcheck;

import android.os.Handler;
import android.os.Looper;

import task.AsyncTask2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.network.check.NetworkConnectivityTask;
import app.network.check.NetworkReachabilityTask;
import app.network.check.NoopCheckTask;
import app.network.check.PingServerTask;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

public class NetworkChecker {

    private List<NetCheckTask> tasks = new ArrayList<>();

    private boolean checking = false;

    private int currentIndex = 0;

    private NetCheckListener listener;

    /**
     * Captures the creating thread's looper, so every listener callback is posted there.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private void runCurrentTask() {
        AsyncTask2.call(new Callable<Void>() {
            @Override
            public Void call() {
                // Only reports progress; moving on waits for the task's own onCheckFinished.
                tasks.get(currentIndex).notifyTaskDone();
                return null;
            }
        }, AsyncTask2.BACKGROUND_EXECUTOR);
    }

    private void advance() {
        currentIndex++;

        // E.g. with the four tasks from init, a failure at index 3 makes currentIndex 4, which
        // ends the check.
        if (currentIndex < tasks.size()) {
            runCurrentTask();
        } else {
            finishCheck();
        }
    }

    private NetCheckTaskListener taskListener = new NetCheckTaskListener() {

        @Override
        public void onTaskDone(NetCheckTask task) {
            notifyProgress(task);
        }

        @Override
        public void onCheckFinished(boolean success) {
            if (!success) {
                advance();
            } else {
                finishCheck();
            }
        }
    };

    /**
     * The reset runs after the final callback on the handler thread; once release has nulled the
     * handler, nothing is posted and checking stays true.
     */
    private void finishCheck() {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAllTasksCompleted(tasks);
                    }
                    checking = false;
                    currentIndex = 0;
                }
            });
        }
    }

    private void notifyProgress(NetCheckTask task) {
        // Read before posting, so the reported index is the task that ran even if currentIndex
        // moves first.
        final int index = currentIndex;
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        int total = tasks != null ? tasks.size() : 0;
                        listener.onTaskCompleted(index, total, task);
                    }
                }
            });
        }
    }

    public void check() {
        // An empty list means init has not filled it, so nothing runs.
        boolean available = CollectionUtils.isListNotEmpty(tasks);
        if (!available) {
            FileLogger.error("NetworkChecker", "check() mNetCheckTaskList is null>error!");
            return;
        }
        if (checking) {
            FileLogger.warn("NetworkChecker", "check() is check ing >warn!");
            return;
        }
        checking = true;

        runCurrentTask();
    }

    public int getTaskCount() {
        return tasks.size();
    }

    public boolean init() {
        boolean isChecking = checking;
        if (isChecking) {
            FileLogger.warn("NetworkChecker", "init() is check ing >warn!");
            return false;
        }
        tasks.clear();

        tasks.add(new NoopCheckTask(taskListener));

        tasks.add(new NetworkConnectivityTask(taskListener));

        tasks.add(new PingServerTask(taskListener));

        tasks.add(new NetworkReachabilityTask(taskListener));
        return true;
    }

    public void release() {
        if (handler != null) {
            handler = null;
        }
    }

    public void setListener(NetCheckListener listener) {
        this.listener = listener;
    }
}
