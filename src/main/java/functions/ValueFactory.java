package functions;

/**
 * Supplies a value each time it is invoked (for example a new empty container).
 */
public interface ValueFactory<T> {
    T invoke();
}
