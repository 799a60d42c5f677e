/*
 * Singleton with no threads of its own that sends every block to the default dispatcher's
 * scheduler marked with the blocking context, so IO work shares that pool.
 */
package app.coroutine.scheduler;

import kotlinx.coroutines.scheduling.TasksKt;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

final class IoDispatcher extends CoroutineDispatcher {

    public static final IoDispatcher ioDispatcher = new IoDispatcher();

    private IoDispatcher() {

    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatcher.defaultDispatcher.dispatchInternal(block, TasksKt.BlockingContext, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        DefaultDispatcher.defaultDispatcher.dispatchInternal(block, TasksKt.BlockingContext, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // The cutoff is the max pool size, not the core size DefaultDispatcher uses, so a limit
        // equal to the core size still gets a limited view when max exceeds core.
        return parallelism >= TasksKt.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }

}
