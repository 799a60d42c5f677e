/*
 * Base Runnable carrying a mutable submission time and task context; the no-argument constructor
 * sets them to zero and the non-blocking context.
 */
package app.coroutine.scheduler;

import kotlinx.coroutines.scheduling.TasksKt;
import kotlinx.coroutines.scheduling.TaskContext;

public abstract class SchedulerTask implements Runnable {

    public long submissionTime;
    public TaskContext taskContext;

    public SchedulerTask() {
        this(0L, TasksKt.NonBlockingContext);
    }

    public SchedulerTask(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

}
