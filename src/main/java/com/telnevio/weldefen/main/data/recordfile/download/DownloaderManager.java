/*
 * Keeps one ListenableDownloader per request in a map. One is created through the subclass's
 * createDownloader on the first addListener or startDownload and dropped on stopDownload.
 * getDownloadData and removeListener never create one. Lookups use the request's equals and
 * hashCode, so two requests that compare equal share a downloader.
 */
package com.telnevio.weldefen.main.data.recordfile.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.recordfile.download.IDownloader.DownloadCallback;
import com.telnevio.weldefen.main.data.recordfile.download.IDownloader.DownloadData;

import app.status.StatusSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理器
 */
public abstract class DownloaderManager<T extends StatusSource> {

    protected final String tag = getClass().getSimpleName();
    private final Map<StatusSource, ListenableDownloader> downloaderMap = new HashMap<>();

    /**
     * 创建真正的下载器
     */
    protected abstract ListenableDownloader createDownloader(@NonNull T requestData);

    /**
     * 获取下载器的下载状态数据
     */
    @NonNull
    public DownloadData getDownloadData(@NonNull T requestData) {
        IDownloader downloader = downloaderMap.get(requestData);
        if (downloader == null) {
            // Without a downloader, returns a fresh DownloadData (IDLE, null path) whatever is
            // already on disk; it is not stored, so changes to it are lost.
            return new DownloadData();
        }

        return downloader.getDownloadData();
    }

    /**
     * 移除状态监听器
     */
    public void removeListener(@NonNull T requestData, @NonNull DownloadCallback downloadCallback) {
        ListenableDownloader listenableDownloader = downloaderMap.get(requestData);
        if (listenableDownloader == null){
            return;
        }

        listenableDownloader.removeListener(downloadCallback);
    }
    /**
     * 添加状下载态监听器
     */
    public void addListener(@NonNull T requestData, @NonNull DownloadCallback downloadCallback) {
        ListenableDownloader listenableDownloader = downloaderMap.get(requestData);
        if (listenableDownloader == null){
            listenableDownloader = createDownloader(requestData);
            downloaderMap.put(requestData, listenableDownloader);
        }

        listenableDownloader.addListener(downloadCallback);
    }

    /**
     * 开始下载
     */
    public boolean startDownload(@NonNull Context context, @NonNull T requestData) {
        ListenableDownloader iDownloader = downloaderMap.get(requestData);
        if (iDownloader == null){
            iDownloader = createDownloader(requestData);
            downloaderMap.put(requestData, iDownloader);
        }

        return iDownloader.startDownload(context);
    }

    /**
     * 停止下载
     */
    public boolean stopDownload(@NonNull Context context, @NonNull T requestData) {
        IDownloader iDownloader = downloaderMap.get(requestData);
        if (iDownloader != null){
            // The map entry is removed whether or not the stop succeeded. The next addListener or
            // startDownload builds a new downloader that reads its state from disk again.
            // Listeners on the old downloader are not carried over, and that downloader can still
            // call them.
            boolean stopResult = iDownloader.stopDownload(context);

            // 停止后释放该Downloader
            downloaderMap.remove(requestData);

            return stopResult;
        }

        return false;
    }
}
