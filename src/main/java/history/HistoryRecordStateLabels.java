/*
 * Maps each history meeting record state to a short display label.
 */
package history;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.history.enumeration.HistoryMeetingRecordState;

import java.util.HashMap;
import java.util.Map;

public class HistoryRecordStateLabels {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<HistoryMeetingRecordState, String> stateLabels = new HashMap<>();

    static {
        stateLabels.put(HistoryMeetingRecordState.NONE, "None");
        stateLabels.put(HistoryMeetingRecordState.RECORD_GENERATING, "Gen");
        stateLabels.put(HistoryMeetingRecordState.RECORD_GENERATED, "Rec");
        stateLabels.put(HistoryMeetingRecordState.RECORD_FAILED, "Fail");
    }

    @NonNull
    public static String getStateLabel(HistoryMeetingRecordState state) {
        // Null or unmapped states fall back to NONE, so the result is never null; for example,
        // null yields "None".
        if (state == null || !stateLabels.containsKey(state)) {
            state = HistoryMeetingRecordState.NONE;
        }
        return stateLabels.get(state);
    }
}
