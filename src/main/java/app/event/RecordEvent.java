/*
 * Immutable event value that carries the record flag, record type and sender id exactly as passed
 * to the constructor. No field is checked or converted, so senderId may be null, and toString
 * prints it quoted under the EBRecord label.
 */
package app.event;

/**
 * EventBus Event 录像状态改变
 */
public class RecordEvent {
    private int startRecord;

    private int recordType;

    private String senderId;

    public RecordEvent(int startRecord, int recordType, String senderId) {
        this.startRecord = startRecord;
        this.recordType = recordType;
        this.senderId = senderId;
    }

    public int getRecordType() {
        return recordType;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getStartRecord() {
        return startRecord;
    }

    @Override
    public String toString() {
        return "EBRecord{" +
                "startRecord=" + startRecord +
                ", recordType=" + recordType +
                ", senderId='" + senderId + '\'' +
                '}';
    }
}
