/*
 * A record-detail list entry of type VIEWER_NEED_APPLY_APPLY_REJECT that stores a record id and a
 * request id, both set in the constructor. Only the request id has a getter.
 */
package recorditem;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailItemType;

import app.record.detail.RecordDetailProvider;

public class ViewerNeedApplyRejectedItem implements RecordDetailProvider {
    private String recordId;
    private String requestId;

    public ViewerNeedApplyRejectedItem(String recordId, String requestId) {
        this.recordId = recordId;
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    @NonNull
    public RecordDetailItemType getRecordDetailItemType() {
        return RecordDetailItemType.VIEWER_NEED_APPLY_APPLY_REJECT;
    }
}
