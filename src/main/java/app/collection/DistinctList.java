package app.collection;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 不重复的监听列表
 * A list that holds each element once: adding an element that is already there does nothing.
 * The backing list is created on the first add, so items stays null until then. It is a
 * copy-on-write list, so subclasses can loop over items while listeners add or remove
 * themselves from another thread or from inside a callback.
 */
public class DistinctList<T> {

    @Nullable
    protected volatile List<T> items;

    /**
     * Returns false for null and for an element already in the list.
     */
    public synchronized boolean add(T item) {
        if (item == null) {
            return false;
        }
        if (items == null) {
            items = new CopyOnWriteArrayList<>();
        }
        if (items.contains(item)) {
            return false;
        }
        return items.add(item);
    }

    public synchronized boolean remove(T item) {
        return items != null && items.remove(item);
    }

    /**
     * Drops every element; the list starts empty again on the next add.
     */
    public synchronized void release() {
        items = null;
    }
}
