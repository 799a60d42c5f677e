/*
 * Contract for a downloader of a single file: it exposes a mutable DownloadData holding the
 * current state and the target path, and starts or stops the download given a Context.
 * DownloadCallback receives a DownloadData on each state update.
 */
package com.telnevio.weldefen.main.data.recordfile.download;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 文件下载接口
 */
public interface IDownloader {

    /**
     * 文件下载状态
     */
    enum DownloadState {
        IDLE,
        DOWNLOADING,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAILED
    }

    /**
     * 下载状态数据
     */
    class DownloadData {
        /**
         * Starts as IDLE with a null path until an implementation sets them.
         */
        @NonNull
        private DownloadState downloadState = DownloadState.IDLE;
        private String downloadFilePath;

        public String getDownloadFilePath() {
            return downloadFilePath;
        }

        @NonNull
        public DownloadState getDownloadState() {
            return downloadState;
        }

        public void setDownloadFilePath(String downloadFilePath) {
            this.downloadFilePath = downloadFilePath;
        }

        public void setDownloadState(@NonNull DownloadState downloadState) {
            this.downloadState = downloadState;
        }

        @Override
        public String toString() {
            return "DownloadData{" +
                    "downloadState=" + downloadState +
                    ", downloadFilePath='" + downloadFilePath + '\'' +
                    '}';
        }
    }

    /**
     * 下载回调
     */
    interface DownloadCallback {

        /**
         * AbstractDownloader calls this on the main thread and passes the downloader's own
         * DownloadData.
         */
        void onDownloadUpdate(@NonNull DownloadData downloadData);
    }

    @NonNull
    DownloadData getDownloadData();

    /**
     * 停止当前文件下载
     */
    boolean stopDownload(@NonNull Context context);

    /**
     * 下载该文件
     */
    boolean startDownload(@NonNull Context context);

}
