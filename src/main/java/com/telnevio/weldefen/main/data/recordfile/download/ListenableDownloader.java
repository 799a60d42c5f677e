package com.telnevio.weldefen.main.data.recordfile.download;

import androidx.annotation.NonNull;

/**
 * 可添加状态监听器的下载器
 */
public interface ListenableDownloader extends IDownloader {

    /**
     * 移除状态监听器
     */
    void removeListener(@NonNull DownloadCallback downloadCallback);

    /**
     * 添加状下载态监听器
     */
    void addListener(@NonNull DownloadCallback downloadCallback);

}
