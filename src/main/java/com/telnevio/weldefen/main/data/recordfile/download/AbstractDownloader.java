/*
 * Downloads one file per request into a cache directory chosen by a subclass and reports state
 * changes to registered listeners on the main thread. The constructor reads the starting state
 * from disk. startDownload sets DOWNLOADING and queues doDownload on a thread pool, handing the
 * Downloader both the final name and a "_temp"-suffixed name. Each Downloader callback goes
 * through notifyState, which posts to the main Looper, where the state is written again and every
 * listener is told. The request's message carries the URL; subclasses supply only getCacheDir and
 * getFileName.
 */
package com.telnevio.weldefen.main.data.recordfile.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import app.error.ErrorInfo;
import app.status.StatusSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import download.DownloadListener2;
import download.DownloadService;
import download.DownloadService.DownloadRequest;
import download.Downloader;

import executor.ExecutorFactory;

public abstract class AbstractDownloader<T extends StatusSource> implements ListenableDownloader {

    protected final String logTag = getClass().getSimpleName();

    @NonNull
    protected final Context context;
    @NonNull
    protected final T requestData;
    @NonNull
    private final Executor executor; // 下载线程池
    @NonNull
    private final DownloadData downloadData; // 文件下载数据
    private final Handler handler;
    /**
     * Only read and called inside callbackUpdateDownloadData, which runs on the main thread;
     * addListener skips entries already present.
     */
    private final List<DownloadCallback> listeners; // 状态监听回调

    // 文件下载任务
    private final DownloadService downloadTask;


    public AbstractDownloader(@NonNull Context context, @NonNull T requestData) {
        this.context = context.getApplicationContext();
        this.requestData = requestData;
        this.executor = ExecutorFactory.getExecutor("download", 2);
        this.downloadData = new DownloadData();
        // Calls the subclass's getCacheDir and getFileName while the object is still being built,
        // before the subclass's own fields are set, so those overrides may rely only on
        // requestData and what is ready at this point.
        initDownloadData(requestData);
        this.handler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<>();
        this.downloadTask = new Downloader();
    }

    /**
     * 获取缓存文件保存的文件夹
     */
    @NonNull
    protected abstract File getCacheDir();

    /**
     * 获取文件名
     */
    @NonNull
    protected abstract String getFileName(@NonNull T requestData);

    /**
     * 获取缓存文件路径
     */
    private File getFilePath(@NonNull Context context, @NonNull T requestData) {
        String fileName = getFileName(requestData);
        File cacheDir = getCacheDir();

        return new File(cacheDir, fileName);
    }

    /**
     * 获取临时文件路径
     */
    private File getTempFilePath(@NonNull Context context, @NonNull T requestData) {
        String tempFileName = getTempFileName(requestData);
        File cacheDir = getCacheDir();

        return new File(cacheDir, tempFileName);
    }

    /**
     * 增加后缀标识临时文件
     */
    private String getTempFileName(@NonNull T requestData) {
        String fileName = getFileName(requestData);

        // For example, a file name of "a.mp4" gives the temp name "a.mp4_temp" in the same cache
        // directory.
        return fileName + "_temp";
    }

    /**
     * 初始化下载文件路径
     */
    private void initDownloadData(@NonNull T requestData) {
        File filePath = getFilePath(context, requestData);
        String downloadFilePath = filePath.getAbsolutePath();
        DownloadState downloadState;

        if (filePath.exists()) { //文件存在，标识成功
            downloadState = DownloadState.DOWNLOAD_SUCCESS;
        } else {
            File tempFilePath = getTempFilePath(context, requestData);

            // A temp file left without a final file means an earlier download did not finish, so
            // the state starts as DOWNLOAD_FAILED instead of IDLE.
            if (tempFilePath.exists()) { //临时文件存在，标记失败
                downloadState = DownloadState.DOWNLOAD_FAILED;
            } else {
                downloadState = DownloadState.IDLE;
            }
        }

        downloadData.setDownloadState(downloadState);
        // The path always names the final file, even while that file does not exist yet.
        downloadData.setDownloadFilePath(downloadFilePath);
    }

    /**
     * 通知监听者下载状态更新
     *
     * @param downloadState 文件下载状态
     * @param infoMsg       描述信息
     */
    private void notifyState(DownloadState downloadState, String infoMsg) {
        // 文件下载发生在子线程，所以要post到主线程回调
        // 确保下载器内部状态和外部状态的同步
        handler.post(() -> callbackUpdateDownloadData(infoMsg, downloadState));
    }

    /**
     * Runs on the main thread and writes the posted state, replacing whatever startDownload set in
     * the meantime. It then passes every listener this downloader's own DownloadData, so a
     * listener that keeps it sees later changes.
     */
    private void callbackUpdateDownloadData(String infoMsg, DownloadState downloadState) {
        if (!TextUtils.isEmpty(infoMsg)) {
            FileLogger.warn(logTag, "callbackUpdateDownloadData() | state: " + downloadState + ",infoMsg: " + infoMsg);
        }

        downloadData.setDownloadState(downloadState);

        if (CollectionUtils.isListNotEmpty(listeners)) {
            for (DownloadCallback listener : listeners) {
                listener.onDownloadUpdate(downloadData);
            }
        }
    }

    /**
     * 开始下载文件
     */
    private void doDownload(String finalRequestUrlAppendLang, StatusSource requestData) {
        // The unchecked casts hold because realDownload, the only caller, passes this downloader's
        // own requestData.
        String directory = getCacheDir().getAbsolutePath();
        String fileName = getFileName((T) requestData);
        String fileTempName = getTempFileName((T) requestData);

        DownloadRequest request = new DownloadRequest(finalRequestUrlAppendLang, directory, fileName, fileTempName);
        // Uses the Retrofit instance from ServiceFactory; the callbacks below only log and post a
        // state, and progress values are logged but never reach listeners.
        downloadTask.download(ServiceFactory.getRetrofit(), request, new DownloadListener2() {
            @Override
            public void onProgress(int progress) {
                FileLogger.debug(logTag,"onProgress() | progress=" + progress);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                FileLogger.debug(logTag,"onFail() | errorInfo=" + errorInfo);
                notifyState(DownloadState.DOWNLOAD_FAILED, "download failed errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(String path) {
                FileLogger.debug(logTag,"onSuccess() | path=" + path);
                notifyState(DownloadState.DOWNLOAD_SUCCESS, "download success");
            }

            @Override
            public void onCanceled() {
                FileLogger.debug(logTag,"onCanceled()");
                // A cancel returns the state to IDLE, so a later startDownload starts over without
                // taking the warning branches.
                notifyState(DownloadState.IDLE, "download canceled");
            }

            @Override
            public void onStart() {
                FileLogger.debug(logTag,"onStart()");
                notifyState(DownloadState.DOWNLOADING, "start download");
            }
        });
    }

    /**
     * 真正开始下载
     */
    private boolean realDownload(@NonNull Context context, @NonNull T requestData) {
        String requestUrl = requestData.getMessage(); // 这里使用message存取url

        String finalRequestUrlAppendLang = null;

        if (!TextUtils.isEmpty(requestUrl)) {
            // Adds a "t" query parameter holding the current time in milliseconds, so each attempt
            // asks for a distinct URL, for example ".../f.mp3?t=<millis>".
            Uri.Builder uriBuilder = Uri.parse(requestUrl).buildUpon();
            uriBuilder.appendQueryParameter("t", "" + System.currentTimeMillis());
            finalRequestUrlAppendLang = uriBuilder.build().toString();
        }

        FileLogger.debug(logTag, "realDownload() | requestData=" + requestData + ",finalRequestUrlAppendLang=" + finalRequestUrlAppendLang);

        // 将文件下载放入线程池
        String finalRequestUrlAppendLang1 = finalRequestUrlAppendLang;
        executor.execute(() -> {
            doDownload(finalRequestUrlAppendLang1, requestData);
        });

        // Returns true as soon as the task is queued; a failure shows up later through onFailure
        // as DOWNLOAD_FAILED.
        return true;
    }

    @NonNull
    @Override
    public DownloadData getDownloadData() {
        // Returns the live object rather than a snapshot, so later state changes show through it.
        return downloadData;
    }

    @Override
    public boolean stopDownload(@NonNull Context context) {
        FileLogger.debug(logTag, "stopDownload() | requestData=" + requestData);

        // The state turns DOWNLOADING as soon as startDownload queues the download, so from then
        // on this cancels it.
        if (downloadData.getDownloadState() == DownloadState.DOWNLOADING) {
            // 只对正在下载的进行取消
            downloadTask.cancelDownload();
            // True only means a cancel was requested; the state stays DOWNLOADING here and becomes
            // IDLE through the onCanceled callback.
            return true;
        } else {
            FileLogger.warn(logTag, "stopDownload() | current state is not downloading, no need to stop");
            return false;
        }
    }

    @Override
    public void removeListener(@NonNull DownloadCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(@NonNull DownloadCallback listener) {
        // The duplicate check depends on the listener's equals.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public boolean startDownload(@NonNull Context context) {
        FileLogger.debug(logTag, "startDownload() | requestData=" + requestData);

        boolean result = false;

        File filePath = getFilePath(context, requestData);

        // An existing final file overrides any stored state: the state becomes DOWNLOAD_SUCCESS
        // and listeners hear of it via the main thread, with no new download.
        if (filePath.exists()) {
            downloadData.setDownloadState(DownloadState.DOWNLOAD_SUCCESS);

            notifyState(downloadData.getDownloadState(), "already download success");

            result = true;
        } else {
            DownloadState downloadState = downloadData.getDownloadState();

            if (downloadState != DownloadState.IDLE) {
                if (downloadState == DownloadState.DOWNLOADING) {
                    // 文件下载中
                    notifyState(downloadState, "already downloading");
                    // A second start during a download returns false and only re-sends the current
                    // state.
                    return false;
                } else if (downloadState == DownloadState.DOWNLOAD_SUCCESS) {
                    // 下载成功，但文件不存在，直接重载
                    FileLogger.warn(logTag, "startDownload() | currentState is download success, but download file not exists");
                } else if (downloadState == DownloadState.DOWNLOAD_FAILED) {
                    // 下载失败，直接重载
                    // TODO 还没有实现清除，目前直接重载是不合理的
                    FileLogger.warn(logTag, "startDownload() | currentState is download failed, re-download");
                }
            }

            // Set before queuing, so a second startDownload made right after this returns false
            // even before onStart arrives.
            downloadData.setDownloadState(DownloadState.DOWNLOADING);
            result = realDownload(context, requestData);
        }

        return result;
    }
}
