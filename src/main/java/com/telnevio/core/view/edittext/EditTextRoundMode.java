package com.telnevio.core.view.edittext;

/**
 * Corner size of the edit text's border. The value is the one the etwbd_* attribute takes.
 */
public enum EditTextRoundMode {
    SMALL(0),
    MIDDLE(1),
    LARGE(2);

    private final int value;

    EditTextRoundMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The mode with this attribute value; MIDDLE for an unknown value. */
    public static EditTextRoundMode valueOf(int value) {
        for (EditTextRoundMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return MIDDLE;
    }
}
