/*
 * Pairs a fixed BeautyItem configuration with a current value that can change. Only currentValue
 * is mutable. Because equals and hashCode include it, both results change whenever setCurrentValue
 * is called.
 */
package com.weldefen.teameet.beauty_api.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * 美颜项信息包装类
 */
public class BeautyItemWrapper implements Serializable {
    private static final long serialVersionUID = 3363159573943373349L;

    /**
     * 美颜项配置
     */
    @NonNull
    private BeautyItem beautyItem;

    /**
     * 当前美颜项值
     */
    private int currentValue;

    /**
     * currentValue starts at the int default of 0. Neither constructor nor the setter checks it
     * against the item's min or max.
     */
    public BeautyItemWrapper(@NonNull BeautyItem beautyItem) {
        this.beautyItem = beautyItem;
    }

    public BeautyItemWrapper(@NonNull BeautyItem beautyItem, int currentValue) {
        this.beautyItem = beautyItem;
        this.currentValue = currentValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeautyItemWrapper that = (BeautyItemWrapper) o;

        if (currentValue != that.currentValue) return false;
        // Delegates to BeautyItem.equals, so wrappers match only when all of the item's fields
        // match as well as the current value.
        return beautyItem.equals(that.beautyItem);
    }

    @NonNull
    public BeautyItem getBeautyItem() {
        return beautyItem;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    @Override
    public int hashCode() {
        return Objects.hash(beautyItem, currentValue);
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    public String toString() {
        return "BeautyItemWrapper{" +
                "beautyItem=" + beautyItem +
                ", currentValue=" + currentValue +
                '}';
    }
}
