/*
 * Implemented by record detail entries to report their non-null item type.
 */
package app.record.detail;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailItemType;

public interface RecordDetailProvider {
    @NonNull
    RecordDetailItemType getRecordDetailItemType();
}
