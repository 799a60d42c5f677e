package app.callback2;

/**
 * Handles a click on a list entry, given the entry's data.
 */
public interface ItemSource<T> {
    void handleClick(T item);
}
