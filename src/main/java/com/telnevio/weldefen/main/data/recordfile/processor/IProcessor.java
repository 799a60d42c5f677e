/*
 * Defines the lifecycle of a processor that handles one request of type T and exposes its state as
 * P: start, cancel, match a request, and release.
 */
package com.telnevio.weldefen.main.data.recordfile.processor;

import androidx.annotation.NonNull;

import app.status.StatusSource;

public interface IProcessor<T extends StatusSource, P extends BaseProcessData> {

    enum ProcessState {
        IDLE,
        PROCESSING,
        PROCESS_SUCCESS,
        PROCESS_FAILED,
    }

    @NonNull
    P getProcessData();

    boolean isRequestDataMatched(T requestData);

    boolean cancelProcess(boolean cancelDownload);

    boolean startProcess();

    void release();
}
