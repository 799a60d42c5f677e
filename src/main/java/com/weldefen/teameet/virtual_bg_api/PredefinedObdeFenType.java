/*
 * Lists the built-in virtual backgrounds, each with the string that ObdeFenItem stores in
 * predefinedObdeFenTypeValue.
 */
package com.weldefen.teameet.virtual_bg_api;

import android.text.TextUtils;

/**
 * 系统预定义的虚拟背景类型
 */
public enum PredefinedObdeFenType {
    CAFE("Cafe"),
    /**
     * The stored value differs from the constant name here, as with LIVING_ROOM, SPACESHIP and
     * CYBERPUNK.
     */
    PENTHOUSE("Office"),
    LOUNGE("Lounge"),
    LIVING_ROOM("Home"),
    STUDY("Study"),
    CAMP("Camp"),
    BEACH("Beach"),
    WILD("Wild"),
    SPACESHIP("Space"),
    CYBERPUNK("Cyber");

    private String value;

    PredefinedObdeFenType(String value) {
        this.value = value;
    }

    /**
     * Returns null rather than a default for empty or unmatched input. ifSetObdeFen relies on that
     * null to reject PREDEFINED items.
     */
    public static PredefinedObdeFenType getPredefinedObdeFenTypeByValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // Matching is on the value, not the name, so "Office" returns PENTHOUSE while "PENTHOUSE"
        // returns null.
        for (PredefinedObdeFenType predefinedObdeFenType : PredefinedObdeFenType.values()) {
            if (value.equals(predefinedObdeFenType.getValue())) {
                return predefinedObdeFenType;
            }
        }

        return null;
    }

    public String getValue() {
        return value;
    }
}
