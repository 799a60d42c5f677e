package app.util.compare;

/**
 * Internal util class used in {@link Comparables}.
 */
class Comparison {

    // null sorts before any non-null value
    public static <T extends Comparable<?>> int compareNullable(T a, T b) {
        // Same reference, including both null, gives 0 without calling compareTo.
        if (a == b) {
            return 0;
        } else if (a == null) {
            return -1;
        } else if (b == null) {
            return 1;
        } else {
            // The raw cast skips generic type checks.
            return ((Comparable) a).compareTo(b);
        }
    }
}
