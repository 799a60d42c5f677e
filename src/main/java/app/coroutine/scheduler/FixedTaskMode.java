package app.coroutine.scheduler;

final class FixedTaskMode implements TaskMode {
    private final int mode;

    public FixedTaskMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getTaskMode() {
        return this.mode;
    }

    /**
     * Nothing to do after a task; this class carries only the mode.
     */
    @Override
    public void afterTask() {
    }
}
