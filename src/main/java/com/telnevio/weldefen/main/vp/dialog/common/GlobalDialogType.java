/*
 * Lists the dialog types the common dialog host understands, each with an integer code.
 */
package com.telnevio.weldefen.main.vp.dialog.common;

/**
 * 弹框类型
 */
public enum GlobalDialogType {
    VIDEO_RECORD_LIMIT_FREE_END(1);

    private final int value;

    GlobalDialogType(int value) {
        this.value = value;
    }

    /**
     * Linear search by code: valueOf(1) gives VIDEO_RECORD_LIMIT_FREE_END, and any other code
     * gives null.
     */
    public static GlobalDialogType valueOf(int value) {
        GlobalDialogType[] types = values();
        for (GlobalDialogType item : types) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
