package app.callback3;

/**
 * Delivers a result of type T. getCallback exposes the Callback2 it serves.
 */
public interface Dispatcher<T> {

    Callback2 getCallback();

    void dispatch(T result);

}
