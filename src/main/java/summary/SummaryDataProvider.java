/*
 * Base for summary data items, each reporting a non-null SummaryUIDataType.
 */
package summary;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.summary.SummaryUIDataType;

/**
 * 纪要数据
 */
public abstract class SummaryDataProvider {

    @NonNull
    public abstract SummaryUIDataType getDataType();
}
