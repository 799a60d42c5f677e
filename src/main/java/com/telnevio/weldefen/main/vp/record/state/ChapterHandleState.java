package com.telnevio.weldefen.main.vp.record.state;

/**
 * 章节处理状态枚举
 */
public enum ChapterHandleState {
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
