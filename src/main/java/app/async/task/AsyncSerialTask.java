/*
 * Runs AsyncTask work on one static single-thread executor shared by all instances, so tasks run
 * one at a time in submission order; onPostExecute forwards each result to onResult.
 */
package app.async.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步执行任务，但在同一个线程中串行执行，执行结果在UI主线程回调。
 *
 * @param <T> 任务执行结果类型
 */
public abstract class AsyncSerialTask<T> extends AsyncTask<Void, Void, T> {
    private static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * The context argument is not used.
     */
    public AsyncSerialTask(Context context) {
    }

    public final void execute() {
        executeOnExecutor(executor);
    }

    protected abstract void onResult(T result);

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(T result) {
        onResult(result);
    }
}
