package app.events;

/**
 * 录制详情变化事件
 * Posted when a record file is renamed, changes state or is deleted, so the lists showing it can
 * update that one item.
 */
public class EBRecordDetailChanged {

    private final String recordId;
    private final String recordFileName;
    private final int recordFileStateValue;
    private final boolean deleted;

    public EBRecordDetailChanged(String recordId, String recordFileName, int recordFileStateValue, boolean deleted) {
        this.recordId = recordId;
        this.recordFileName = recordFileName;
        this.recordFileStateValue = recordFileStateValue;
        this.deleted = deleted;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordFileName() {
        return recordFileName;
    }

    public int getRecordFileStateValue() {
        return recordFileStateValue;
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public String toString() {
        return "EBRecordDetailChanged{recordId='" + recordId + "', recordFileName='" + recordFileName
                + "', recordFileStateValue=" + recordFileStateValue + ", deleted=" + deleted + '}';
    }
}
