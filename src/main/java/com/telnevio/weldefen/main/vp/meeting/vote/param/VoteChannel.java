/*
 * Lists the places from which the vote window can be opened, and isInMeeting tells whether an
 * entry was reached while a meeting is in progress.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.param;

/**
 * <pre>
 *
 *     desc   : 投票窗口进入渠道
 * </pre>
 */
public enum VoteChannel {

    /**
     * 入口：未预约会议
     */
    UN_SCHEDULE_MEETING,
    /**
     * 入口：已预约会议
     */
    SCHEDULED_MEETING,
    /**
     * 入口：从会议界面的投票按钮进入
     */
    IN_MEETING_BTN,
    /**
     * 入口：从会议过程中的指令推送进入
     */
    IN_MEETING_PUSH,
    /**
     * 入口：历史会议详情
     */
    HISTORY_MEETING_DETAIL;

    /**
     * True only for the button and push entries, so a null channel or any other value gives false.
     */
    public static boolean isInMeeting(VoteChannel channel) {
        return channel == IN_MEETING_BTN || channel == IN_MEETING_PUSH;
    }

}
