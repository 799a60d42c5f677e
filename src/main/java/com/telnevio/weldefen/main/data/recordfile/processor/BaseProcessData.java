/*
 * Holds the state of one processing job: its ProcessState, which starts at IDLE, and an info
 * message. BaseProcessor writes both fields just before passing this object to its callback, and
 * toString reports both.
 */
package com.telnevio.weldefen.main.data.recordfile.processor;

import androidx.annotation.NonNull;

public abstract class BaseProcessData {

    /**
     * Never null, and starts at IDLE so a fresh job can be started by startProcess.
     */
    @NonNull
    private IProcessor.ProcessState processState = IProcessor.ProcessState.IDLE;

    /**
     * 消息
     */
    private String infoMsg;

    @NonNull
    public IProcessor.ProcessState getProcessState() {
        return processState;
    }

    public void setInfoMsg(String infoMsg) {
        this.infoMsg = infoMsg;
    }

    public void setProcessState(@NonNull IProcessor.ProcessState processState) {
        this.processState = processState;
    }

    @Override
    public String toString() {
        return "BaseProcessData{" +
                "processState=" + processState +
                ", infoMsg='" + infoMsg + '\'' +
                '}';
    }
}
