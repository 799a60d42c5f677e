package com.telnevio.core.view.edittext;

/**
 * What the edit text takes: plain text or a password (with a show/hide button). The value is the one the etwbd_* attribute takes.
 */
public enum EditTextInputType {
    NORMAL(0),
    PASSWORD(1);

    private final int value;

    EditTextInputType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The mode with this attribute value; NORMAL for an unknown value. */
    public static EditTextInputType valueOf(int value) {
        for (EditTextInputType mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NORMAL;
    }
}
