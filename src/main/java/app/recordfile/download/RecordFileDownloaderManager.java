/*
 * Process-wide DownloaderManager for SummaryRequest, created lazily with double-checked locking on
 * a volatile field so that concurrent first calls share one instance. Each downloader it creates
 * is a RecordFileDownloader built with the application context rather than a caller's context.
 */
package app.recordfile.download;

import androidx.annotation.NonNull;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.recordfile.download.DownloaderManager;
import com.telnevio.weldefen.main.data.recordfile.download.ListenableDownloader;

import app.summary.SummaryRequest;

public class RecordFileDownloaderManager extends DownloaderManager<SummaryRequest> {

    private static volatile RecordFileDownloaderManager instance;

    private RecordFileDownloaderManager() {
    }

    public static RecordFileDownloaderManager getInstance() {
        if (instance == null) {
            synchronized (RecordFileDownloaderManager.class) {
                if (instance == null) {
                    instance = new RecordFileDownloaderManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected ListenableDownloader createDownloader(@NonNull SummaryRequest request) {
        return new RecordFileDownloader(BaseApplication.getInstance(), request);
    }
}
