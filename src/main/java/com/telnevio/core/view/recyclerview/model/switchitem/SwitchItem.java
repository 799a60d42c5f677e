package com.telnevio.core.view.recyclerview.model.switchitem;

/**
 * A list item carrying an on/off state, shown by a switch.
 */
public interface SwitchItem {
    boolean isOn();

    void setOn(boolean on);
}
