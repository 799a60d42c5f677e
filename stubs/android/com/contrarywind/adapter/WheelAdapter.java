// Stand-in for WheelAdapter of com.contrarywind (Android-PickerView's WheelView), which no registry the build
// uses serves. The items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    /**
     * The item at index; the wheel shows its text.
     */
    Object getItem(int index);

    int indexOf(T o);
}
