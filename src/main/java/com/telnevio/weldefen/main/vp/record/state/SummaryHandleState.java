package com.telnevio.weldefen.main.vp.record.state;

/**
 * 总结处理状态
 */
public enum SummaryHandleState {
    /**
     * 未开始
     */
    IDLE,

    /**
     * 处理中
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
