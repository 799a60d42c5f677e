/*
 * Single, lazily created download manager for RecordFileInfo items. It gives the base
 * DownloaderManager one RecordFileDownloader per item, bound to the application context.
 */
package app.recordfile;

import androidx.annotation.NonNull;

import app.dorvitra.RecordFileInfo;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.recordfile.download.DownloaderManager;
import com.telnevio.weldefen.main.data.recordfile.download.ListenableDownloader;

public class RecordFileDownloadManager extends DownloaderManager<RecordFileInfo> {
    private static volatile RecordFileDownloadManager instance;

    private RecordFileDownloadManager() {
    }

    public static RecordFileDownloadManager getInstance() {
        // The volatile field and the second null check inside the lock let racing threads still
        // end up sharing one instance.
        if (instance == null) {
            synchronized (RecordFileDownloadManager.class) {
                if (instance == null) {
                    instance = new RecordFileDownloadManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected ListenableDownloader createDownloader(@NonNull RecordFileInfo data) {
        return new RecordFileDownloader(BaseApplication.getInstance(), data);
    }
}
