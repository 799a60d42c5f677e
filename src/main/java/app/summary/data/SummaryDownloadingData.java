/*
 * Stateless marker reporting SUMMARY_DOWNLOADING. It holds no progress or error, so a failed
 * download shows the same as one in progress.
 */
package app.summary.data;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.summary.SummaryUIDataType;

import summary.SummaryDataProvider;

/**
 * 纪要文件下载中（下载失败时也停留在此状态）
 */
public class SummaryDownloadingData extends SummaryDataProvider {
    @NonNull
    @Override
    public SummaryUIDataType getDataType() {
        return SummaryUIDataType.SUMMARY_DOWNLOADING;
    }
}
