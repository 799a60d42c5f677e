/*
 * Generating state that carries the caller's refresh callback, fixed at construction and returned
 * unchanged, alongside the SUMMARY_GENERATING data type.
 */
package app.summary.data;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.summary.SummaryUIDataType;

import summary.SummaryDataProvider;

/**
 * 纪要生成中，可手动刷新
 */
public class SummaryGeneratingData extends SummaryDataProvider {
    @NonNull
    private final RefreshListener refreshListener;

    public SummaryGeneratingData(@NonNull RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @NonNull
    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    @NonNull
    @Override
    public SummaryUIDataType getDataType() {
        return SummaryUIDataType.SUMMARY_GENERATING;
    }

    /**
     * A nested single-method callback, so a lambda can be passed to the constructor.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
