/*
 * Records recording-detail screen events for chapters, minutes and transcripts. Each method puts
 * caller flags and RecordDetailConstants enum values into a parameter map and passes it to the
 * inherited logEvent. The show events also log a "status" string that
 * RecordDetailConstants.getRecordingStatus derives from the RecordDetailState.
 */
package com.telnevio.weldefen.main.analytics.recorddetail;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

import app.recordinfo.RecordDetailState;

import java.util.HashMap;
import java.util.Map;

public class RecordDetailAS extends BaseAnalyticsTracker {
    public RecordDetailAS(@NonNull AnalyticsLogger analyticsLogger) {
        super(analyticsLogger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "Recording";
    }

    public void trackClickChapterItem(boolean hasResult, @NonNull RecordDetailConstants.ChapterPanelType type) {
        Map<String, Object> map = new HashMap<>();
        // "value" is 1 when a result exists and 0 otherwise, and "type" is the panel's logged
        // string, such as "fullscreen".
        map.put("value", hasResult ? 1 : 0);
        map.put("type", type.getValue());

        logEvent("Recording_Click_ChapterItem", map);
    }

    public void trackClickCopyMinutes() {
        logSimpleEvent("Recording_Click_CopyMinutes");
    }

    public void trackResultGenMinutes(boolean success,
                                      @NonNull RecordDetailConstants.ClickGenMinutesResultValue resultValue,
                                      @NonNull RecordDetailConstants.ResultGenMinutesChannel channel) {
        Map<String, Object> map = new HashMap<>();
        // The encoding runs opposite to the boolean flags elsewhere: success logs 0 and failure
        // logs 1, while "value" carries the finer result code. For example, a failure with
        // NOT_ENOUGH_TIMES_AVAILABLE gives type 1 and value 0.
        map.put("type", success ? 0 : 1);
        map.put("value", resultValue.getValue());
        map.put("channel", channel.getValue());

        logEvent("Recording_Result_GenMinutes", map);
    }

    public void trackShowChapters(@NonNull RecordDetailState state,
                                  boolean isAvailable,
                                  @NonNull RecordDetailConstants.ChapterPanelType type) {
        Map<String, Object> map = new HashMap<>();
        // getRecordingStatus can return null. "status" is then stored with a null value rather
        // than omitted, which differs from the poll trackers.
        map.put("status", RecordDetailConstants.getRecordingStatus(state));
        map.put("value", isAvailable ? 1 : 0);
        map.put("type", type.getValue());

        logEvent("Recording_Show_Chapters", map);
    }

    public void trackShowMinutes(@NonNull RecordDetailState state,
                                 boolean isAvailable,
                                 @NonNull RecordDetailConstants.MediaType mediaType) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", RecordDetailConstants.getRecordingStatus(state));
        map.put("value", isAvailable ? 1 : 0);
        map.put("type", mediaType.getValue());

        logEvent("Recording_Show_Minutes", map);
    }

    public void trackShowTranscript(@NonNull RecordDetailState state,
                                    boolean isAvailable,
                                    @NonNull RecordDetailConstants.ShowTranscriptChannel channel,
                                    @NonNull RecordDetailConstants.MediaType mediaType) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", RecordDetailConstants.getRecordingStatus(state));
        map.put("value", isAvailable ? 1 : 0);
        // channel is one of "auto", "click" or "editspeaker", and type is "Audio" or "Video".
        map.put("channel", channel.getValue());
        map.put("type", mediaType.getValue());

        logEvent("Recording_Show_Transcript", map);
    }
}
