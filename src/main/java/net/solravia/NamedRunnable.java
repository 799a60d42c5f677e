package net.solravia;

/**
 * Runs {@link #execute()} with the current thread renamed to a formatted name,
 * restoring the previous thread name afterwards.
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        // The name is formatted once, at construction, and reused on every run.
        this.name = InternalUtil.format(format, args);
    }

    protected abstract void execute();

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }
}
