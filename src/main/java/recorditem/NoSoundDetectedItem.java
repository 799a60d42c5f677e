/*
 * A record-detail list entry that holds no data and always reports the NO_SOUND_DETECTED item
 * type.
 */
package recorditem;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailItemType;

import app.record.detail.RecordDetailProvider;

public class NoSoundDetectedItem implements RecordDetailProvider {
    @Override
    @NonNull
    public RecordDetailItemType getRecordDetailItemType() {
        return RecordDetailItemType.NO_SOUND_DETECTED;
    }
}
