package app.callback3;

/**
 * Delivers a result of type T. getCallback exposes the LandingPageKey it serves.
 */
public interface Dispatcher<T> {

    LandingPageKey getCallback();

    void dispatch(T result);

}
