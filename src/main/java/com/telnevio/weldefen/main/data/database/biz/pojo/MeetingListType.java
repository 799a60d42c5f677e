/*
 * Assigns each row kind in the conference list a fixed int view type: 0 for date headers and 1 for
 * conferences.
 */
package com.telnevio.weldefen.main.data.database.biz.pojo;

/**
 * <p>
 * 会议列表数据类型枚举
 * </p>
 */
public enum MeetingListType {
    /**
     * 时间分组
     */
    DATE_GROUP(0),
    /**
     * 会议
     */
    MEETING(1);

    private int value;
    MeetingListType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
