/*
 * Lists the known system message subtypes with their wire strings and resolves an incoming string
 * to one of these constants.
 */
package com.telnevio.weldefen.main.data.sysmsg;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public enum SystemMessageSubType {

    NOT_SUPPORTED("not_supported"),
    RECORD("record"),
    ASR("asr"),
    NOTIFICATION("noti"),
    BUSINESS("business"),
    APPLY("apply"),
    APPROVED("approved"),
    DENIED("denied");

    @NonNull
    public static SystemMessageSubType getSystemMessageSubTypeByValue(String value) {
        // An empty or null string yields null rather than NOT_SUPPORTED, so
        // SystemMessageHandlerKey.fromExt can end up holding a null subtype.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Any non-empty string that matches no constant, for example "foo", resolves to
        // NOT_SUPPORTED; matching is case-sensitive.
        SystemMessageSubType result = SystemMessageSubType.NOT_SUPPORTED;
        SystemMessageSubType[] values = SystemMessageSubType.values();
        for (SystemMessageSubType systemMessageSubType : values) {
            if (systemMessageSubType.getValue().equals(value)) {
                result = systemMessageSubType;
                break;
            }
        }
        return result;
    }

    private String value;

    SystemMessageSubType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
