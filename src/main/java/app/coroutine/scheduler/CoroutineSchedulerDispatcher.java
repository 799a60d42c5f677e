/*
 * Coroutine dispatcher backed by one kotlinx CoroutineScheduler built from the pool sizes,
 * keep-alive time and name given at construction. Ordinary dispatches enter the scheduler as
 * non-blocking tasks and yields as tail dispatches; the scheduler also serves as the Executor and
 * is shut down by close.
 */
package app.coroutine.scheduler;

import kotlinx.coroutines.scheduling.TasksKt;
import kotlinx.coroutines.scheduling.TaskContext;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;

public class CoroutineSchedulerDispatcher extends ExecutorCoroutineDispatcher {

    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleWorkerKeepAliveNs;
    private final String schedulerName;

    public CoroutineSchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // Must follow the four assignments, since createScheduler reads those fields.
        this.scheduler = createScheduler();
    }

    private CoroutineScheduler scheduler;

    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName);
    }

    /**
     * Unlike dispatch, lets the caller choose the task context, so other dispatchers can submit
     * blocking work to this same pool.
     */
    public final void dispatchInternal(Runnable block, TaskContext taskContext, boolean tailDispatch) {
        scheduler.dispatch(block, taskContext, tailDispatch);
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        // The coroutine context argument is not used.
        scheduler.dispatch(runnable, TasksKt.NonBlockingContext, false);
    }

    @Override
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        scheduler.dispatch(runnable, TasksKt.NonBlockingContext, true);
    }

    @Override
    public Executor getExecutor() {
        return scheduler;
    }

    @Override
    public void close() {
        scheduler.close();
    }
}
