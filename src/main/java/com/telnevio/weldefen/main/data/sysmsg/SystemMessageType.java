/*
 * Lists the known system message types with their wire strings, resolves incoming strings to
 * constants, and groups the constants into fixed lists. These lists back the package-level checks
 * for persistence, support, non-registered users and notifications. The lists are filled once in
 * the static block, after all constants exist. Each check only tests membership, so a null type is
 * never a member and always gives false. Changing which types are persisted or supported means
 * editing the static block.
 */
package com.telnevio.weldefen.main.data.sysmsg;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类：record/business/apply/reserveConf...
 */
public enum SystemMessageType {
    NOT_SUPPORTED("not_supported"),
    /**
     * 录音通知
     */
    RECORD("record"),
    /**
     * 日程会议通知
     */
    SCHEDULE_MEETING("reserveConf"),
    /**
     * 消息盒子广播
     * <p>
     * {@link SystemMessageSubType}: business
     */
    BUSINESS("business"),
    /**
     * 入群申请相关
     * <p>
     * {@link SystemMessageSubType}: apply
     * {@link SystemMessageSubType}: approved
     * {@link SystemMessageSubType}: denied
     */
    APPLY("apply");

    private String value;

    SystemMessageType(String value) {
        this.value = value;
    }

    /**
     * Every constant is in this list, NOT_SUPPORTED included, so the result is true for any
     * non-null type and false only for null.
     */
    static protected boolean canShowNotificationMsgType(SystemMessageType messageType) {
        return CAN_SHOW_NOTIFICATION_MSG_TYPE_LIST.contains(messageType);
    }

    @NonNull
    public static SystemMessageType getSystemMessageTypeByValue(String value) {
        // An empty or null string gives null, and an unknown non-empty string gives NOT_SUPPORTED.
        // Matching is case-sensitive, so "Record" also gives NOT_SUPPORTED.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        SystemMessageType result = NOT_SUPPORTED;
        SystemMessageType[] values = SystemMessageType.values();
        for (SystemMessageType systemMessageType : values) {
            if (systemMessageType.getValue().equals(value)) {
                result = systemMessageType;
                break;
            }
        }
        return result;
    }

    /**
     * 非注册用户和登录的账号可以处理的消息类型
     */
    static protected boolean isNonRegisteredUserAndLoggedInAccountSupportedMsgType(SystemMessageType messageType) {
        return NON_REGISTERED_USER_AND_LOGGED_IN_ACCOUNT_SUPPORTED_MSG_TYPE_LIST.contains(messageType);
    }

    /**
     * 持久化消息类型(不包含not_supported)
     */
    static protected boolean isPersistentMsgType(SystemMessageType messageType) {
        return PERSISTENT_MSG_TYPE_LIST.contains(messageType);
    }

    static protected boolean isPersistentMsgTypeWithNotSupport(SystemMessageType messageType) {
        return PERSISTENT_MSG_TYPE_LIST_WITH_NOT_SUPPORT.contains(messageType);
    }

    static protected boolean isSupportedMsgType(SystemMessageType messageType) {
        return SUPPORTED_MSG_TYPE_LIST.contains(messageType);
    }

    /**
     * Holds RECORD, BUSINESS and APPLY; SCHEDULE_MEETING is supported but not persisted.
     */
    private static final List<SystemMessageType> PERSISTENT_MSG_TYPE_LIST; // 注意：此处不包括not_support
    /**
     * The same three types plus NOT_SUPPORTED, so a message whose type string is unrecognised also
     * counts as persistent under this list.
     */
    private static final List<SystemMessageType> PERSISTENT_MSG_TYPE_LIST_WITH_NOT_SUPPORT;
    /**
     * Every constant except NOT_SUPPORTED.
     */
    private static final List<SystemMessageType> SUPPORTED_MSG_TYPE_LIST; // 注意：不包含not_support
    private static final List<SystemMessageType> NON_REGISTERED_USER_AND_LOGGED_IN_ACCOUNT_SUPPORTED_MSG_TYPE_LIST;
    private static final List<SystemMessageType> CAN_SHOW_NOTIFICATION_MSG_TYPE_LIST;

    static {
        PERSISTENT_MSG_TYPE_LIST = new ArrayList<>();
        PERSISTENT_MSG_TYPE_LIST.add(RECORD);
        PERSISTENT_MSG_TYPE_LIST.add(BUSINESS);
        PERSISTENT_MSG_TYPE_LIST.add(APPLY);

        PERSISTENT_MSG_TYPE_LIST_WITH_NOT_SUPPORT = new ArrayList<>();
        PERSISTENT_MSG_TYPE_LIST_WITH_NOT_SUPPORT.add(NOT_SUPPORTED);
        PERSISTENT_MSG_TYPE_LIST_WITH_NOT_SUPPORT.addAll(PERSISTENT_MSG_TYPE_LIST);

        SUPPORTED_MSG_TYPE_LIST = new ArrayList<>();
        SUPPORTED_MSG_TYPE_LIST.add(RECORD);
        SUPPORTED_MSG_TYPE_LIST.add(SCHEDULE_MEETING);
        SUPPORTED_MSG_TYPE_LIST.add(BUSINESS);
        SUPPORTED_MSG_TYPE_LIST.add(APPLY);

        NON_REGISTERED_USER_AND_LOGGED_IN_ACCOUNT_SUPPORTED_MSG_TYPE_LIST = new ArrayList<>();
        NON_REGISTERED_USER_AND_LOGGED_IN_ACCOUNT_SUPPORTED_MSG_TYPE_LIST.add(BUSINESS);

        // values() already holds every constant here, because enum constants are created before
        // the static block runs, so newly added constants join this list without edits.
        CAN_SHOW_NOTIFICATION_MSG_TYPE_LIST = new ArrayList<>();
        SystemMessageType[] values = SystemMessageType.values();
        for (SystemMessageType systemMessageType : values) {
            CAN_SHOW_NOTIFICATION_MSG_TYPE_LIST.add(systemMessageType);
        }
    }

    public String getValue() {
        return value;
    }
}
