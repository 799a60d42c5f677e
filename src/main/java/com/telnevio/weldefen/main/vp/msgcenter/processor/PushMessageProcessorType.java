/*
 * Enumerates the five kinds of push-message processor as plain constants with no behavior
 * attached.
 */
package com.telnevio.weldefen.main.vp.msgcenter.processor;

/**
 * 功能描述：推送消息处理器类型
 */
public enum PushMessageProcessorType {
    NOTIFICATION_IN_APP_PROCESSOR,
    PUSH_NOTIFICATION_CLICK_PROCESSOR,
    RECORD_MSG_PROCESSOR,
    APPLY_MSG_PROCESSOR,
    DB_STORAGE_PROCESSOR
}
