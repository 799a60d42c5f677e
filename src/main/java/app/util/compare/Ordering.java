package app.util.compare;

/**
 * Base of the comparison helpers in this package.
 */
public class Ordering {
}
