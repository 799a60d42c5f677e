package com.weldefen.teameet.beauty_api.enumerate;

/**
 * 美颜参数分类
 * None 未设置
 * Smart 智能美型
 * Custom 自定义
 */
public enum BeautySettingCategory {
    NONE("None"),
    SMART_BEAUTY("Smart"),
    CUSTOM("Custom");

    /**
     * getValue gives the string code: "None", "Smart" or "Custom".
     */
    private String value;

    BeautySettingCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
