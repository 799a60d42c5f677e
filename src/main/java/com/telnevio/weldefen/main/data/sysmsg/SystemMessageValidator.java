/*
 * Static checks deciding how a system message is treated. They cover which type and subtype pairs
 * have handlers by default, whether a debug switch marks a pair unsupported, and whether a type or
 * stored message counts as persistent or usable by non-registered users. Type checks resolve the
 * message's type string through SystemMessageType and use its package-level membership lists. Null
 * input is logged through FileLogger and answered with a fixed result instead of an exception.
 */
package com.telnevio.weldefen.main.data.sysmsg;

import com.telnevio.core.debug.Env;
import com.telnevio.weldefen.main.data.db.SystemMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import debug.config.DebugConfig;
import debug.config.UnsupportedMsgStore;
import app.util2.FileLogger;

/**
 * 系统消息合法性校验工具类
 */
public class SystemMessageValidator {

    /**
     * Builds a new list on each call, so callers may change it without affecting later calls.
     */
    public static List<SystemMessageHandlerKey> defaultHandlerKeys() {
        List<SystemMessageHandlerKey> handlerKeys = new ArrayList<>();

        handlerKeys.add(new SystemMessageHandlerKey(SystemMessageType.RECORD, SystemMessageSubType.RECORD));
        handlerKeys.add(new SystemMessageHandlerKey(SystemMessageType.RECORD, SystemMessageSubType.ASR));
        handlerKeys.add(new SystemMessageHandlerKey(SystemMessageType.SCHEDULE_MEETING, SystemMessageSubType.NOTIFICATION)); // 日程会议
        handlerKeys.add(new SystemMessageHandlerKey(SystemMessageType.BUSINESS, SystemMessageSubType.BUSINESS));
        handlerKeys.add(new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.APPLY));
        handlerKeys.add(new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.APPROVED));
        handlerKeys.add(new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.DENIED));

        return handlerKeys;
    }

    public static boolean isDebugUnsupportedMsgType(SystemMessageHandlerKey handlerKey) {
        if (handlerKey == null) {
            FileLogger.error("SystemMessageValidator", "isDebugUnsupportedMsgType: key is null");
            // A null key counts as unsupported, the opposite of the Env.PRO answer below.
            return true;
        }
        // With Env.PRO the debug store is never read, so every key is reported as supported.
        if (DebugConfig.getEnv() == Env.PRO) {
            FileLogger.warn("SystemMessageValidator", "isDebugUnsupportedMsgType: env is pro, return false");
            return false;
        }
        boolean isUnsupported = false;
        Map<String, Boolean> map = UnsupportedMsgStore.getUnsupportedMsgTypes();
        if (map != null) {
            // The store is keyed by toKeyString text, for example "record-asr"; a missing map or
            // missing entry means the key is supported.
            Boolean value = map.get(handlerKey.toKeyString());
            if (value != null) {
                isUnsupported = value.booleanValue();
            }
        }

        FileLogger.debug("SystemMessageValidator", "isDebugUnsupportedMsgType: key = " + handlerKey + ", isUnsupported = " + isUnsupported);
        return isUnsupported;
    }

    /**
     * 非注册用户和登录的账号可以处理的消息类型
     */
    public static boolean isNonRegisteredUserSupported(SystemMessageType systemMessageType) {
        return SystemMessageType.isNonRegisteredUserAndLoggedInAccountSupportedMsgType(systemMessageType);
    }

    /**
     * 判断是否为持久化消息
     */
    public static boolean isPersistentMsg(SystemMessage systemMessage) {
        if (systemMessage == null) {
            FileLogger.error("SystemMessageValidator", "isPersistentMsg: systemMessage is null");
            return false;
        }

        // An empty or null type string resolves to null and an unknown one to NOT_SUPPORTED;
        // neither is in the persistent list, so both give false.
        SystemMessageType type = SystemMessageType.getSystemMessageTypeByValue(systemMessage.getType());
        return SystemMessageType.isPersistentMsgType(type);
    }

    public static boolean isPersistentMsgType(SystemMessageType systemMessageType) {
        return SystemMessageType.isPersistentMsgType(systemMessageType);
    }

    /**
     * 判断是否为持久化消息(包含type为not_supported)
     */
    public static boolean isPersistentMsgWithNotSupport(SystemMessage systemMessage) {
        if (systemMessage == null) {
            FileLogger.error("SystemMessageValidator", "isPersistentMsgWithNotSupport: systemMessage is null");
            return false;
        }

        SystemMessageType type = SystemMessageType.getSystemMessageTypeByValue(systemMessage.getType());
        // Here an unrecognised non-empty type resolves to NOT_SUPPORTED and counts as persistent,
        // while an empty type still resolves to null and gives false.
        return SystemMessageType.isPersistentMsgTypeWithNotSupport(type);
    }
}
