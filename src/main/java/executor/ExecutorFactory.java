/*
 * Hands out executors cached by string key, so every caller that passes the same key shares one
 * pool. getExecutor is synchronized over the static map and builds a pool through createExecutor
 * only on the first request for a key. Once a key has an executor, later calls get that same
 * executor whatever type they pass.
 */
package executor;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.util2.FileLogger;

public class ExecutorFactory {

    private static Map<String, Executor> executors = new HashMap<>();

    /**
     * Maps type 0 to a cached thread pool, 1 to a single-thread executor and 2 to a fixed pool of
     * two threads. Any other value logs an error and returns null.
     */
    private static Executor createExecutor(int type) {

        Executor executor = null;
        switch (type) {
            case 0:
                executor = Executors.newCachedThreadPool();
                break;
            case 1:
                executor = Executors.newSingleThreadExecutor();
                break;
            case 2:
                executor = Executors.newFixedThreadPool(2);
                break;
            default:
                FileLogger.error("ExecutorFactory", "createExecutor type not support>error!");
                break;
        }

        return executor;
    }

    public static synchronized Executor getExecutor(String executorKey, int type) {
        if (TextUtils.isEmpty(executorKey)) {
            FileLogger.error("ExecutorFactory", "getExecutor executorKey is null>error!");
            return null;
        }

        Executor executor = executors.get(executorKey);
        if (executor == null) {
            executor = createExecutor(type);
            if (executor == null) {
                FileLogger.error("ExecutorFactory", "getExecutor executor is null>error!");
                return null;
            }

            // Only non-null executors are stored, so a call with an unsupported type leaves the
            // key free for a later call with a valid type.
            executors.put(executorKey, executor);
        }

        return executor;
    }
}
