/*
 * Gives its caller a non-null RecordDetailViewModel plus two ints, a current index and a total
 * count.
 */
package record2;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.viewmodel.RecordDetailViewModel;

public interface RecordDetailHost {
    @NonNull
    RecordDetailViewModel getViewModel();
    int getCurrentIndex();
    int getTotalCount();
}
