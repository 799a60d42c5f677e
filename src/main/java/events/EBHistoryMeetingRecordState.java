package events;

/**
 * 历史会议录制状态事件
 * Posted when the record state of one history meeting is known to have changed.
 */
public class EBHistoryMeetingRecordState {

    private final String conferenceUri;
    private final Integer recordState;

    public EBHistoryMeetingRecordState(String conferenceUri, Integer recordState) {
        this.conferenceUri = conferenceUri;
        this.recordState = recordState;
    }

    public String getConferenceUri() {
        return conferenceUri;
    }

    public Integer getRecordState() {
        return recordState;
    }

    @Override
    public String toString() {
        return "EBHistoryMeetingRecordState{conferenceUri=" + conferenceUri + ", recordState=" + recordState + '}';
    }
}
