/*
 * Receives download progress; ProgressResponseBody passes completed as true exactly when percent
 * is 100.
 */
package app.progress;

public interface ProgressListener {
    void onProgress(boolean completed, int percent);//下载进度监听
    void onDone();
}
