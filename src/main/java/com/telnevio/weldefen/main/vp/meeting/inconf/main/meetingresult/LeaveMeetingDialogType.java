/*
 * Names the optional prompts that follow leaving a meeting, each tied to a fixed int code that can
 * be looked up.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult;

/**
 * 离开会议后弹出的对话框类型
 */
public enum LeaveMeetingDialogType {
    LOGIN_GUIDE(1),//登录引导
    APP_EVALUATE(2),//app 评价
    MEETING_QUALITY_EVALUATE(3);//会议质量评分

    private int value;

    LeaveMeetingDialogType(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order and returns null for an unmatched code; the Integer is unboxed
     * for the comparison, so it must be non-null.
     */
    public static LeaveMeetingDialogType getLeaveMeetingDialogTypeByValue(Integer value) {
        for (LeaveMeetingDialogType type : LeaveMeetingDialogType.values()) {
            if (value == type.getValue()) return type;
        }
        return null;
    }

    public int getValue() {
        return value;
    }

}
