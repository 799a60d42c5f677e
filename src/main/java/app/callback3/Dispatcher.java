package app.callback3;

/**
 * Delivers a result of type T. getLandingPageKey exposes the LandingPageKey it serves.
 */
public interface Dispatcher<T> {

    LandingPageKey getLandingPageKey();

    void dispatch(T result);

}
