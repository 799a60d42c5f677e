/*
 * Runs one processing job for a single request. startProcess compares the job's state with the
 * downloader's state for the same request, then starts a download, joins a running one, or gives
 * an existing file to the subclass's processDownloadedFile. Download updates come back through one
 * listener bound to onUpdateDownloadData, which turns success into file processing and failure
 * into a PROCESS_FAILED report. State changes are posted to the main thread, where processData is
 * updated and handed to the callback. release cancels the job, removes the listener, and blocks
 * any later listener registration.
 */
package com.telnevio.weldefen.main.data.recordfile.processor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FileUtils;
import com.telnevio.weldefen.main.data.recordfile.download.DownloaderManager;
import com.telnevio.weldefen.main.data.recordfile.download.IDownloader.DownloadCallback;
import com.telnevio.weldefen.main.data.recordfile.download.IDownloader.DownloadData;
import com.telnevio.weldefen.main.data.recordfile.download.IDownloader.DownloadState;

import app.status.StatusSource;
import app.util2.FileLogger;

import task.CancellableTask;

import recordprocessing.ProcessorCallback;

import java.util.Objects;

public abstract class BaseProcessor<T extends StatusSource, P extends BaseProcessData> implements IProcessor<T, P> {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String tag = this.getClass().getSimpleName();

    @NonNull
    protected final Context context;

    @NonNull
    private final T requestData;

    @NonNull
    protected final P processData;

    @NonNull
    private final ProcessorCallback<P> processCallback;

    @NonNull
    private final Handler handler;

    protected CancellableTask downloadTask;

    protected boolean downloadStarted;

    private boolean released;

    /**
     * A single instance is kept so that removeDownloadCallback passes the same object that
     * addDownloadCallback registered.
     */
    private final DownloadCallback downloadCallback = this::onUpdateDownloadData;

    protected BaseProcessor(@NonNull Context context,
                            @NonNull T requestData,
                            @NonNull ProcessorCallback<P> processCallback)
    {
        // The application context outlives any one screen, so holding it does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
        this.requestData = requestData;
        // This runs from the base constructor before any subclass field is assigned, so
        // createProcessData must not rely on the subclass's own fields.
        this.processData = createProcessData(requestData);
        this.processCallback = processCallback;
        // Bound to the main looper, so every callback runs on the main thread, whichever thread
        // posts it.
        handler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    protected abstract P createProcessData(T requestData);

    @NonNull
    protected abstract DownloaderManager<T> getDownloader();


    @NonNull
    @Override
    public P getProcessData() {
        return processData;
    }

    @Override
    public boolean isRequestDataMatched(T requestData) {
        // Matching rests on T's equals, and a null argument is handled without throwing.
        boolean matched = Objects.equals(this.requestData, requestData);
        if (!matched) {
            FileLogger.warn(tag, "isRequestDataMatched() | not matched mRequestData="+this.requestData+",requestData="+requestData);
        }
        return matched;
    }

    @Override
    public boolean cancelProcess(boolean cancelDownload) {
        FileLogger.debug(tag, "cancelProcess() | cancelDownload="+cancelDownload+",requestData="+requestData);
        // Only a PROCESSING job can be cancelled, and false tells the caller that nothing was
        // done.
        if (!(processData.getProcessState() == ProcessState.PROCESSING)) {
            FileLogger.warn(tag, "cancelProcess() | current state is not processing, no need to cancel");
            return false;
        }
        // With true, the shared download for this request is also stopped; with false, only this
        // processor's task is dropped and the download keeps running.
        if (cancelDownload) {
            DownloaderManager<T> downloader = getDownloader();
            downloader.stopDownload(context, requestData);
        }
        cancelDownload();
        return true;
    }

    @Override
    public boolean startProcess() {
        FileLogger.debug(tag, "startProcess() | mProcessData="+ processData);

        ProcessState processState = processData.getProcessState();
        // PROCESS_FAILED is treated like IDLE, so a retry goes through the same download check
        // again.
        if (processState == ProcessState.IDLE || processState == ProcessState.PROCESS_FAILED) {
            DownloadData downloadData = getDownloader().getDownloadData(requestData);
            FileLogger.debug(tag, "startProcess() | downloadData="+downloadData);

            DownloadState downloadState = downloadData.getDownloadState();
            if (downloadState == DownloadState.IDLE
                    || downloadState == DownloadState.DOWNLOAD_FAILED) {
                startDownload();
            } else if (downloadState == DownloadState.DOWNLOADING) {
                // A running download is joined by listening; it is not started again.
                addDownloadCallback();
            } else if (downloadState == DownloadState.DOWNLOAD_SUCCESS) {
                // A finished download is reused only while its file is still on disk
                String downloadFilePath = downloadData.getDownloadFilePath();
                boolean fileExists = FileUtils.isFileExists(downloadFilePath);
                if (fileExists) {
                    // Only this path returns the subclass's result. For example, IDLE with
                    // DOWNLOAD_SUCCESS and the file present returns processDownloadedFile's value,
                    // while IDLE with an IDLE download starts it and returns false.
                    return processDownloadedFile(downloadData);
                } else {
                    startDownload();
                }
            }
        } else if (processState == ProcessState.PROCESSING) {
            // The current state is announced again through the callback and is left unchanged.
            postProcessState(ProcessState.PROCESSING, "already processing");
        } else if (processState == ProcessState.PROCESS_SUCCESS) {
            postProcessState(ProcessState.PROCESS_SUCCESS, "already process success");
        }
        return false;
    }

    private boolean startDownload() {
        FileLogger.debug(tag, "startDownload");
        // The listener is registered before the download starts, so an update sent right after
        // starting is not missed.
        addDownloadCallback();
        DownloaderManager<T> downloader = getDownloader();
        return downloader.startDownload(context, requestData);
    }

    private void cancelDownload() {

        FileLogger.debug(tag, "cancelProcessDownloadFile");

        // The task is dropped so the next getDownloadTask call creates a fresh one instead of
        // handing back a cancelled task.
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }

        downloadStarted = false;
    }

    private void addDownloadCallback() {
        FileLogger.debug(tag, "checkAndAddDownloadCallback");
        // After release no listener can be attached, so a released processor receives no more
        // updates.
        if (released) {
            FileLogger.debug(tag, "checkAndAddDownloadCallback : process is released, can't add download callback");
            return;
        }
        DownloaderManager<T> downloader = getDownloader();
        downloader.addListener(requestData, downloadCallback);
    }

    private void removeDownloadCallback() {
        FileLogger.debug(tag, "removeDownloadCallback");
        DownloaderManager<T> downloader = getDownloader();
        downloader.removeListener(requestData, downloadCallback);
    }

    private void onUpdateDownloadData(DownloadData downloadData) {
        FileLogger.debug(tag, "onUpdateDownloadData() | downloadData="+downloadData);

        DownloadState downloadState = downloadData.getDownloadState();
        // DOWNLOADING and IDLE updates are ignored; only the two final states lead to processing
        // or a failure report.
        if (downloadState == DownloadState.DOWNLOAD_SUCCESS) {
            processDownloadedFile(downloadData);
        } else if (downloadState == DownloadState.DOWNLOAD_FAILED) {
            postProcessState(ProcessState.PROCESS_FAILED, "download file failed");
        }
    }

    protected void postProcessState(ProcessState processState, String msg) {
        // The state is written only when the post runs, so getProcessState read right after this
        // call still returns the old state.
        handler.post(() -> notifyProcessCallback(msg, processState));
    }

    private void notifyProcessCallback(String infoMsg, ProcessState processState) {
        // Only non-empty messages are logged, but the message is stored as given, including null.
        if (!TextUtils.isEmpty(infoMsg)) {
            FileLogger.warn(tag, "callbackProcessCallback() | processState: "+processState+",infoMsg: "+infoMsg);
        }
        processData.setProcessState(processState);
        processData.setInfoMsg(infoMsg);
        processCallback.process(processData);
    }

    @Override
    public void release() {
        FileLogger.debug(tag, "release()");
        // Passing false leaves the shared download running for any other listener, and the call
        // does nothing unless the job is PROCESSING.
        cancelProcess(false);
        removeDownloadCallback();
        released = true;
    }

    /**
     * Receives a download whose state is DOWNLOAD_SUCCESS. Its result is returned from
     * startProcess when the file already existed, and ignored when it is called from a download
     * update.
     */
    protected abstract boolean processDownloadedFile(@NonNull DownloadData downloadData);

    /**
     * Creates the task lazily and returns the same one until cancelDownload clears it.
     */
    protected CancellableTask getDownloadTask() {
        if (downloadTask == null)
            downloadTask = new CancellableTask();

        return downloadTask;
    }
}
