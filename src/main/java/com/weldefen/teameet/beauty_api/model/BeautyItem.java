/*
 * Holds the allowed range and default for one beauty adjustment, keyed by the string value of a
 * BeautySettingType rather than by the enum itself. The full constructor derives hasIntensity from
 * the range. The class has no setters, so every field keeps the value it was built with. equals
 * and hashCode both cover all five fields, so two items built from the same type and numbers are
 * interchangeable as map keys.
 */
package com.weldefen.teameet.beauty_api.model;

import androidx.annotation.NonNull;

import com.weldefen.teameet.beauty_api.enumerate.BeautySettingType;

import java.io.Serializable;
import java.util.Objects;

/**
 * 美颜项配置
 */
public class BeautyItem implements Serializable {
    private static final long serialVersionUID = -2301167030944954183L;

    /**
     * 美颜设置类型，使用 {@link BeautySettingType#getValue()} 后的值
     */
    @NonNull
    private String beautySettingTypeValue;

    /**
     * 参数最小值
     */
    private int minValue;

    /**
     * 参数最大值
     */
    private int maxValue;

    /**
     * 参数默认值
     */
    private int defaultValue;

    /**
     * 该美颜效果是否具有强度（最小值与最大值不同）
     */
    private boolean hasIntensity;

    public BeautyItem(@NonNull BeautySettingType beautySettingType) {
        // Passing 0, 0, 0 gives an equal min and max, so an item built this way always reports
        // hasIntensity as false.
        this(beautySettingType, 0, 0, 0);
    }

    public BeautyItem(@NonNull BeautySettingType beautySettingType, int minValue, int maxValue,
                      int defaultValue) {
        // The type is stored as its string value. A null type throws NullPointerException here
        // because getValue is called on it.
        this.beautySettingTypeValue = beautySettingType.getValue();
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        // Only the range decides this, never the default: min 0 and max 100 give true, while min
        // 50 and max 50 give false.
        hasIntensity = minValue != maxValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeautyItem beautyItem = (BeautyItem) o;

        if (minValue != beautyItem.minValue) return false;
        if (maxValue != beautyItem.maxValue) return false;
        if (defaultValue != beautyItem.defaultValue) return false;
        if (hasIntensity != beautyItem.hasIntensity) return false;
        return beautySettingTypeValue.equals(beautyItem.beautySettingTypeValue);
    }

    @NonNull
    public String getBeautySettingTypeValue() {
        return beautySettingTypeValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public boolean hasIntensity() {
        return hasIntensity;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps equal items at equal hash
        // codes.
        return Objects.hash(beautySettingTypeValue, minValue, maxValue, defaultValue, hasIntensity);
    }

    @Override
    public String toString() {
        return "BeautyItem{" +
                "beautySettingTypeValue=" + beautySettingTypeValue +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", defaultValue=" + defaultValue +
                ", hasIntensity=" + hasIntensity +
                '}';
    }
}
