package task;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import bolts.CancellationToken;
import bolts.Task;

/**
 * A result that is computed asynchronously on an executor, with continuations run on a chosen
 * executor once it completes. Built on bolts.Task.
 */
public class AsyncTask2<T> {

    /**
     * A shared pool for background work.
     */
    public static final Executor BACKGROUND_EXECUTOR = Task.BACKGROUND_EXECUTOR;

    /**
     * Runs on the main (UI) thread.
     */
    public static final Executor UI_THREAD_EXECUTOR = Task.UI_THREAD_EXECUTOR;

    /**
     * Runs on the thread that completes the task (no hand-over).
     */
    public static final Executor IMMEDIATE_EXECUTOR = Runnable::run;

    private final Task<T> task;

    private AsyncTask2(@NonNull Task<T> task) {
        this.task = task;
    }

    /**
     * Runs callable on executor; an exception it throws faults the task.
     */
    public static <T> AsyncTask2<T> call(Callable<T> callable, Executor executor) {
        return new AsyncTask2<>(Task.call(callable, executor));
    }

    /**
     * Like call, but the callable is not run (the task ends cancelled) once the token is cancelled.
     */
    public static <T> AsyncTask2<T> call(Callable<T> callable, Executor executor, CancellationToken token) {
        return new AsyncTask2<>(Task.call(callable, executor, token));
    }

    /**
     * A task that completes (with a null result) after the given delay.
     */
    public static AsyncTask2<Void> delay(long delayMillis) {
        return new AsyncTask2<>(Task.delay(delayMillis));
    }

    /**
     * Runs callback on executor once this task has completed, whatever the outcome.
     */
    public <R> AsyncTask2<R> continueWith(final TaskCallback<T, R> callback, Executor executor) {
        return new AsyncTask2<>(task.continueWith(completed -> callback.then(AsyncTask2.this), executor));
    }

    public T getResult() {
        return task.getResult();
    }

    public Exception getError() {
        return task.getError();
    }

    public boolean isFaulted() {
        return task.isFaulted();
    }

    public boolean isCompleted() {
        return task.isCompleted();
    }

    public boolean isCancelled() {
        return task.isCancelled();
    }

    /**
     * Completed with a result: neither faulted nor cancelled.
     */
    public boolean isSuccessful() {
        return task.isCompleted() && !task.isFaulted() && !task.isCancelled();
    }
}
