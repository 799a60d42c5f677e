package com.telnevio.weldefen.main.vp.record.state;

/**
 * 转写处理状态
 */
public enum TranscriptionHandleState {
    /**
     * 未开始处理
     */
    IDLE,

    /**
     * 处理中，语音识别中
     */
    PROCESSING,

    /**
     * 成功
     */
    SUCCESS,

    /**
     * 失败
     */
    FAILED
}
