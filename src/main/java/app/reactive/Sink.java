package app.reactive;

/**
 * Receives items of type T.
 */
public interface Sink<T> {
}
