/*
 * Single shared dispatcher configured from the library's default pool constants; close always
 * throws, so it cannot be shut down that way.
 */
package app.coroutine.scheduler;

import kotlinx.coroutines.scheduling.TasksKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

public final class DefaultDispatcher extends CoroutineSchedulerDispatcher {
    public static final DefaultDispatcher defaultDispatcher = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(TasksKt.CORE_POOL_SIZE, TasksKt.MAX_POOL_SIZE, TasksKt.IDLE_WORKER_KEEP_ALIVE_NS, TasksKt.DEFAULT_SCHEDULER_NAME);
    }

    // Shut-down methods

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // If CORE_POOL_SIZE were 8, limits of 8 or 12 return this, while 4 gets the superclass's
        // limited view.
        return parallelism >= TasksKt.CORE_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
