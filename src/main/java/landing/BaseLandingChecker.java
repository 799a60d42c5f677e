/*
 * Gives each landing checker a log tag from its runtime class's simple name.
 */
package landing;

public abstract class BaseLandingChecker<T> implements LandingChecker<T> {

    protected final String logTag = getClass().getSimpleName();
}
