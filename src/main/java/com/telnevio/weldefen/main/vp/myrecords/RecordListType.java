/*
 * Gives each kind of row in the recordings list a fixed int view type.
 */
package com.telnevio.weldefen.main.vp.myrecords;

/**
 * 我的录制文件列表项类型。
 */
public enum RecordListType {
    CLOUD_SPACE(0), MONTH_GROUP(1), RECORD(2),;
    private int value;

    RecordListType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
