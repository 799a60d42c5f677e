/*
 * Wraps the caller's list without copying it, so later changes to that list show on the wheel. A
 * null list acts as empty.
 */
package app.picker.list;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * Wheel items taken from a list, in list order.
 */
public class ListWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int index) {
        // An out-of-range index gives an empty string, so the wheel draws a blank item instead of
        // throwing.
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int indexOf(T o) {
        // A null list gives -1, the same value List.indexOf gives for a missing item.
        return items == null ? -1 : items.indexOf(o);
    }
}
