package app.coroutine.scheduler;

public abstract class SchedulerTask implements Runnable {

    public long submissionTime;
    public TaskMode taskContext;

    /**
     * Defaults to a submission time of 0 and the non-blocking task mode.
     */
    public SchedulerTask() {
        this(0L, SchedulerDefaults.NON_BLOCKING_TASK_MODE);
    }

    public SchedulerTask(long submissionTime, TaskMode taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

}
