/*
 * Maps one meeting's numeric record state and viewed flag to a display state.
 */
package com.telnevio.weldefen.main.vp.home.history.enumeration;

import androidx.annotation.NonNull;

public enum EachHistoryMeetingRecordState {

    /**
     * （对应的会议）无已生成录制、录制生成中
     */
    NORMAL,

    /**
     * （对应的会议）录制生成中
     */
    GENERATING,

    /**
     * （对应的会议）已生成录制，但用户未查看
     */
    GENERATED_NOT_VIEWED;

    @NonNull
    public static EachHistoryMeetingRecordState getEachMeetingRecordStateByRecordState(int recordState, boolean viewed) {
        EachHistoryMeetingRecordState state = NORMAL;
        if(recordState == 0) {
            state = NORMAL;
        } else if (recordState == 10
                || recordState == 20) {// 中间状态
            state = GENERATING;
        } else if (recordState == 25) {// 已生成
            if (!viewed) {
                state = GENERATED_NOT_VIEWED;
            }
        }

        return state;
    }
}
