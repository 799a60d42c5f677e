package com.telnevio.core.view.edittext;

/**
 * Border colour of the edit text: normal, focused or warning. The value is the one the etwbd_* attribute takes.
 */
public enum EditTextColorMode {
    NORMAL(0),
    FOCUSED(1),
    WARNING(2);

    private final int value;

    EditTextColorMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The mode with this attribute value; NORMAL for an unknown value. */
    public static EditTextColorMode valueOf(int value) {
        for (EditTextColorMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NORMAL;
    }
}
