package app.time;

/**
 * The clock the scheduler runtime is built with.
 */
public interface Clock {
}
