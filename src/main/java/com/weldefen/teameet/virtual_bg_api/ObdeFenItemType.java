/*
 * Defines the kinds of virtual background item, each tied to a short string that ObdeFenItem
 * stores. The lookups turn a stored string back into a constant and fall back to NONE, or to a
 * default the caller gives, when nothing matches.
 */
package com.weldefen.teameet.virtual_bg_api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 虚拟背景项类型
 */
public enum ObdeFenItemType {
    /**
     * 不使用虚拟背景
     */
    NONE("None"),

    /**
     * 模糊虚拟背景
     */
    BLUR("Blur"),

    /**
     * 添加虚拟背景
     */
    ADD("Add"),

    /**
     * 用户自定义虚拟背景，使用到 itemBgPath
     */
    CUSTOM("CItem"),

    /**
     * 系统预定义的虚拟背景，使用到 predefinedObdeFenTypeValue
     */
    PREDEFINED("DItem");

    private String value;

    ObdeFenItemType(String value) {
        this.value = value;
    }

    /**
     * 通过 value 获取对应的值，默认返回 {@link ObdeFenItemType#NONE}
     */
    @NonNull
    public static ObdeFenItemType getObdeFenItemTypeByValue(String value) {
        // Never returns null, because NONE is passed as the fallback.
        return getObdeFenItemTypeByValue(value, NONE);
    }

    /**
     * 通过 value 获取对应的值，默认返回 defaultObdeFenItemType
     */
    public static ObdeFenItemType getObdeFenItemTypeByValue(String value,
                                                                ObdeFenItemType defaultObdeFenItemType) {
        // Null and "" return the default without scanning the constants.
        if (TextUtils.isEmpty(value)) {
            return defaultObdeFenItemType;
        }

        // Linear, case-sensitive scan over the string values: "Blur" returns BLUR, while "blur"
        // and the constant name "CUSTOM" both fall through to the default.
        for (ObdeFenItemType obdeFenItemType : ObdeFenItemType.values()) {
            if (value.equals(obdeFenItemType.getValue())) {
                return obdeFenItemType;
            }
        }

        // The default is returned as given, so a null default yields null for an unknown value.
        return defaultObdeFenItemType;
    }

    public String getValue() {
        return value;
    }
}
