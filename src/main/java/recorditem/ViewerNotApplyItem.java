/*
 * A record-detail list entry of type VIEWER_NEED_APPLY_NOT_APPLY that carries a record id, a
 * conference URI and a request id, all set once in the constructor. Getters expose the conference
 * URI and the request id.
 */
package recorditem;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailItemType;

import app.record.detail.RecordDetailProvider;

public class ViewerNotApplyItem implements RecordDetailProvider {
    private String recordId;
    private String conferenceUri;
    private String requestId;

    /**
     * The argument order is recordId, conferenceUri, requestId. All three are Strings, so swapped
     * arguments still compile.
     */
    public ViewerNotApplyItem(String recordId, String conferenceUri, String requestId) {
        this.recordId = recordId;
        this.conferenceUri = conferenceUri;
        this.requestId = requestId;
    }

    public String getConferenceUri() {
        return conferenceUri;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    @NonNull
    public RecordDetailItemType getRecordDetailItemType() {
        return RecordDetailItemType.VIEWER_NEED_APPLY_NOT_APPLY;
    }
}
