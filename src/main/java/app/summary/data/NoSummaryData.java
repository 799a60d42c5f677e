/*
 * Stateless marker that carries no data and only reports NO_SUMMARY as its UI data type.
 */
package app.summary.data;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.summary.SummaryUIDataType;

import summary.SummaryDataProvider;

/**
 * 没有纪要
 */
public class NoSummaryData extends SummaryDataProvider {
    @NonNull
    @Override
    public SummaryUIDataType getDataType() {
        return SummaryUIDataType.NO_SUMMARY;
    }
}
