/*
 * Maps the integer record state of a history meeting onto four display states for its recorded
 * video.
 */
package com.telnevio.weldefen.main.vp.meeting.history.enumeration;

import androidx.annotation.NonNull;

public enum HistoryMeetingRecordState {
    NONE,                   // 无状态
    RECORD_GENERATING,      // 录制视频生成中
    RECORD_GENERATED,       // 录制视频已生成
    RECORD_FAILED;          // 录制视频失败

    /**
     * 根据会议录制状态模型返回会议录制状态枚举类
     *
     * @param recordState 会议录制状态
     * @return 会议录制状态枚举
     */
    @NonNull
    public static HistoryMeetingRecordState getMeetingRecordStateByRecordState(int recordState) {
        // Starting at NONE means any code outside the switch, such as 15 or -1, also yields NONE,
        // so the method never returns null.
        HistoryMeetingRecordState hmrs = HistoryMeetingRecordState.NONE;

        switch (recordState) {
            case 0:
                hmrs = HistoryMeetingRecordState.NONE;
                break;
            // -10 is the only failure code. 10 and 20 both count as still generating, and only 25
            // counts as generated.
            case -10:
                hmrs = HistoryMeetingRecordState.RECORD_FAILED;
                break;
            case 10:
            case 20:
                hmrs = HistoryMeetingRecordState.RECORD_GENERATING;
                break;
            case 25:
                hmrs = HistoryMeetingRecordState.RECORD_GENERATED;
                break;
        }

        return hmrs;
    }
}
