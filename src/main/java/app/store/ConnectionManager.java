package app.store;

/**
 * The connection manager the scheduler runtime is built with.
 */
public interface ConnectionManager {
}
