package app.executor;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.zendanex.droid.Logger;

/**
 * Creates executors by type and caches them by key.
 */

public class ExecutorFactory {

    /**
     * Maps owner name to executor. It is read and written only inside the synchronized
     * getExecutor.
     */
    private static Map<String, Executor> executors = new HashMap<>();


    /**
     * Any type other than 0, 1 or 2 logs an error and yields null.
     */
    private static Executor createExecutor(int executorType) {
        if (0 == executorType) {//thread number is unLimit,will reuse idle thread
            return Executors.newCachedThreadPool();
        } else if (1 == executorType) {//thread number is just 1,all task will execute by order
            return Executors.newSingleThreadExecutor();
        } else if (2 == executorType) {//if new Task come and have idle thread,will execute,or will be wait
            return Executors.newFixedThreadPool(2);
        } else {
            Logger.e("SDKExecutorFactory", "createExectutor type not support>error!");
        }

        return null;
    }

    /**
     * Returns null for a null or empty owner name.
     */
    public synchronized static Executor getExecutor(String ownerName, int executorType) {
        if (TextUtils.isEmpty(ownerName)) {
            Logger.e("SDKExecutorFactory", "getExecutor executorKey is null>error!");
            return null;
        }

        // An owner keeps the first executor made for it, so a later call with another type gets
        // that same executor. Null results are never cached, so a call with an unsupported type
        // can be repeated.
        Executor executor = executors.get(ownerName);
        if (null == executor) {
            executor = createExecutor(executorType);

            if (null == executor) {
                Logger.e("SDKExecutorFactory", "getExecutor executor is null>error!");
                return null;
            }

            executors.put(ownerName, executor);
        }

        return executor;
    }

}
