/*
 * Reduces the per-meeting states to a single state for the home button, where GENERATING outranks
 * GENERATED_NOT_VIEWED and that outranks NORMAL.
 */
package com.telnevio.weldefen.main.vp.home.history.enumeration;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;

/**
 * 所有历史会议的录制状态（includeViewed）
 */
public enum AllHistoryMeetingsRecordState {

    /**
     * 无已生成录制、录制生成中的会议
     */
    NORMAL,

    /**
     * 有录制生成中的会议
     */
    GENERATING,

    /**
     * 有未查看的新录制的会议
     */
    GENERATED_NOT_VIEWED;

    @NonNull
    public static AllHistoryMeetingsRecordState getAllMeetingsRecordStateByRecordState(List<EachHistoryMeetingRecordState> eachRecordList) {
        AllHistoryMeetingsRecordState allRecordState = NORMAL;
        if(CollectionUtils.isListNotEmpty(eachRecordList)) {
            List<EachHistoryMeetingRecordState> normalList = new ArrayList<>();
            List<EachHistoryMeetingRecordState> generatingList = new ArrayList<>();
            List<EachHistoryMeetingRecordState> notViewedList = new ArrayList<>();

            // Each value is sorted into its list; only the sizes of the generating and not-viewed
            // lists decide the result.
            for(EachHistoryMeetingRecordState item : eachRecordList) {
                if(item == EachHistoryMeetingRecordState.NORMAL) {
                    normalList.add(item);
                } else if(item == EachHistoryMeetingRecordState.GENERATING) {
                    generatingList.add(item);
                } else if(item == EachHistoryMeetingRecordState.GENERATED_NOT_VIEWED) {
                    notViewedList.add(item);
                }
            }

            // 录制生成中优先，其次为未查看
            if(CollectionUtils.listSize(generatingList) > 0) {
                allRecordState = GENERATING;
            } else if(CollectionUtils.listSize(notViewedList) > 0) {
                allRecordState = GENERATED_NOT_VIEWED;
            }

        }
        return allRecordState;
    }
}
