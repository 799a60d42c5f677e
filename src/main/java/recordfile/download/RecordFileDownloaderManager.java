/*
 * Lazily created singleton whose factory method builds a RecordFileDownloader for an
 * AsrRequestParams source given by the base DownloaderManager.
 */
package recordfile.download;

import androidx.annotation.NonNull;

import asr.AsrRequestParams;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.recordfile.download.DownloaderManager;
import com.telnevio.weldefen.main.data.recordfile.download.ListenableDownloader;

public class RecordFileDownloaderManager extends DownloaderManager<AsrRequestParams> {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RecordFileDownloaderManager instance = null;

    private RecordFileDownloaderManager() {

    }

    public static RecordFileDownloaderManager getInstance() {
        if(instance == null) {
            synchronized (RecordFileDownloaderManager.class) {
                // The second check inside the lock keeps two racing threads from creating two
                // managers.
                if(instance == null) {
                    instance = new RecordFileDownloaderManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected ListenableDownloader createDownloader(@NonNull AsrRequestParams source) {
        // Uses the application instance as context, not any caller's.
        return new RecordFileDownloader(BaseApplication.getInstance(), source);
    }
}
