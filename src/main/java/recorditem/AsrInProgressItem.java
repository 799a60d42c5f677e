/*
 * A record-detail list entry of type ASR_IN_PROGRESS that carries one text string, set once in the
 * constructor and returned unchanged by getText.
 */
package recorditem;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailItemType;

import app.record.detail.RecordDetailProvider;

public class AsrInProgressItem implements RecordDetailProvider {
    private String text;

    public AsrInProgressItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    @NonNull
    public RecordDetailItemType getRecordDetailItemType() {
        return RecordDetailItemType.ASR_IN_PROGRESS;
    }
}
