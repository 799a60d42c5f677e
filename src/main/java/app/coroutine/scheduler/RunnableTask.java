/*
 * Scheduler task that pairs a Runnable with its submission time and task context and runs it.
 */
package app.coroutine.scheduler;

import kotlinx.coroutines.scheduling.TaskContext;

import kotlinx.coroutines.DebugStringsKt;

/**
 * RunnableTask<p>
 * 具体执行执行的任务
 */
public final class RunnableTask extends SchedulerTask {

    public final Runnable task;

    public RunnableTask(Runnable task, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            // Sits in finally so afterTask runs even when the task throws; the exception still
            // propagates to the caller.
            taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(task) + "@" + DebugStringsKt.getHexAddress(task) + ", " + submissionTime + ", " + taskContext + "]";
    }

}
