/*
 * Beauty setting types, each tied to a short case-sensitive string, with a reverse lookup from a
 * string to its type that falls back to NONE.
 */
package com.weldefen.teameet.beauty_api.enumerate;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public enum BeautySettingType {
    NONE("None"),
    SMART_BEAUTY("Smart"),
    SMOOTH("Smooth"),   //磨皮
    LIGHTEN("Lighten"), //美白

    EYE_SCALE("Eye"),//大小
    FACE_WIDTH("Width"),//面宽
    FACE_LONG("Height"),//面长
    NOSE_WIDTH("Nose"),//鼻子
    MOUTH_TYPE("Mouth"),//嘴型
    PLUMP_LIPS("Lips"),//饱满唇
    HAIRLINE("Hairline");//发际线

    private String value;

    BeautySettingType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @NonNull
    public static BeautySettingType getBeautySettingTypeByValue(String value) {
        // TextUtils.isEmpty treats null and "" alike, so value.equals below never runs on null.
        if(TextUtils.isEmpty(value)) return NONE;

        BeautySettingType beautySettingType = NONE;

        for(BeautySettingType type : BeautySettingType.values()) {
            // The match is exact: "Eye" gives EYE_SCALE, "eye" gives NONE, and FACE_LONG is found
            // by "Height".
            if(value.equals(type.getValue())) {
                beautySettingType = type;
                break;
            }
        }

        return beautySettingType;
    }
}
