package app.reactive;

/**
 * Supplies items of type T to whoever subscribes.
 */
public interface Source2<T> {
}
