/*
 * Holds the poll status and the page-entry channel that the poll trackers log; each constant
 * carries the exact string sent, which getValue returns.
 */
package com.telnevio.weldefen.main.analytics.poll.list;

/**
 * Values logged by the poll trackers.
 */
public class PollListConstants {

    /**
     * The poll's lifecycle stage, as logged.
     */
    public enum PollStatus {
        NOT_LAUNCHED("not_launched"),
        IN_PROGRESS("in_progress"),
        ENDED("ended");

        private final String value;

        PollStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Where the poll page was opened from; these logged strings use camel case, while the
     * PollStatus strings use snake case.
     */
    public enum ShowPageChannel {
        // 预约会议创建页
        CREATE_SCHEDULE_MEETING("CreateScheduleMeeting"),
        // 预约会议编辑页
        MODIFY_SCHEDULE_MEETING("ModifyScheduleMeeting"),
        // 会议中按钮入口
        IN_MEETING_BTN("InMeetingBtn"),
        // 会议中push入口
        IN_MEETING_PUSH("InMeetingPush"),
        // 会议历史详情页
        HISTORY_MEETING_DETAIL("HistoryMeetingDetail");

        private final String value;

        ShowPageChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
