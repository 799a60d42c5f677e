/*
 * ErrorInfo subclass that tags the inherited code, message and sub-code with a non-null ErrorType
 * naming which request or channel failed. Instances reach listeners through
 * EffectListener.onError.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.effect;

import androidx.annotation.NonNull;

import app.error.ErrorInfo;

public class PelriRiaError extends ErrorInfo {
    /**
     * the types of error
     */
    public enum ErrorType {
        /**
         * error occurred when requesting a magic token
         */
        REQ_MAGIC_TOKEN,
        /**
         * error channel is signaling channel
         */
        SIGNALING_CHANNEL,
        /**
         * error channel is mjpeg channel
         */
        MJPEG_CHANNEL
    }

    @NonNull
    private final ErrorType errorType;

    public PelriRiaError(@NonNull ErrorType errorType, int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
        this.errorType = errorType;
    }

    /**
     * Copies code, message and sub-code from an existing ErrorInfo. The sub-code needs its own
     * setter call because the three-argument constructor passes only code and message to super.
     */
    public PelriRiaError(@NonNull ErrorType errorType, @NonNull ErrorInfo errorInfo) {
        this(errorType, errorInfo.getErrorCode(), errorInfo.getErrorMsg());
        setSubErrorCode(errorInfo.getSubErrorCode());
    }

    @NonNull
    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "errorType=" + errorType +
                ", errorCode=" + getErrorCode() +
                ", subErrorCode='" + getSubErrorCode() + '\'' +
                ", errorMsg='" + getErrorMsg() + '\'' +
                '}';
    }
}
