/*
 * Task context that reports the mode fixed at construction and does nothing after a task finishes.
 */
package app.coroutine.scheduler;

import kotlinx.coroutines.scheduling.TaskContext;

final class FixedTaskMode implements TaskContext {
    private final int mode;

    public FixedTaskMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getTaskMode() {
        return this.mode;
    }

    @Override
    public void afterTask() {
    }
}
