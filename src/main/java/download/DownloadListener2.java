package download;

import app.error.ErrorInfo;

/**
 * Downloader calls these on the thread that runs download, because the download runs
 * synchronously.
 */
public interface DownloadListener2 {
    void onStart();
    void onProgress(int progress);
    void onFailure(ErrorInfo errorInfo);
    void onSuccess(String filePath);
    void onCanceled();
}
