package app.util.compare;

/**
 * Static utility methods pertaining to instances of {@link Comparable}.
 */
public final class Comparables extends Ordering {

    /**
     * Nulls sort first. Raw types mean mismatched operand types are only caught at runtime by
     * compareTo.
     */
    public static int compare(
            Comparable a, Comparable b) {
        return Comparison.compareNullable(a, b);
    }
}
