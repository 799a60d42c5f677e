/*
 * A record-detail list entry of type DELETED that holds a record id and a reason. Both are fixed
 * at construction and exposed through getters, and neither is checked for null here.
 */
package recorditem;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailItemType;

import app.record.detail.RecordDetailProvider;

public class DeletedItem implements RecordDetailProvider {
    private String recordId;
    private String reason;

    public DeletedItem(String recordId, String reason) {
        this.recordId = recordId;
        this.reason = reason;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getReason() {
        return reason;
    }

    @Override
    @NonNull
    public RecordDetailItemType getRecordDetailItemType() {
        return RecordDetailItemType.DELETED;
    }
}
