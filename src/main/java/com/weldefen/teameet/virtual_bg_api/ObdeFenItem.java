/*
 * Describes one virtual background choice: an id, the item type and predefined-background type
 * stored as their enum string values, an image path, target width and height, and a crop flag. The
 * constructor turns the enums into strings. ifSetObdeFen later turns those strings back through
 * each enum's lookup to decide whether a background is actually in effect. Path, size and crop
 * flag stay mutable through setters. equals and hashCode cover all seven fields, so changing any
 * of them changes both results.
 */
package com.weldefen.teameet.virtual_bg_api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * 虚拟背景配置项
 */
public class ObdeFenItem implements Serializable {
    private static final long serialVersionUID = 1302695524753098115L;

    /**
     * 虚拟背景项 id
     */
    @NonNull
    private String id;

    /**
     * 虚拟背景项类型
     */
    @NonNull
    private String obdeFenItemTypeValue;

    /**
     * 预定义虚拟背景的值
     */
    private String predefinedObdeFenTypeValue;

    /**
     * 虚拟背景图片路径
     */
    private String itemBgPath;

    /**
     * 待处理的物料背景图片宽度
     */
    private int width = 960;

    /**
     * 待处理的物料背景图片高度
     */
    private int height = 540;

    /**
     * 对已选物料背景图片是否进行裁剪
     */
    private boolean isCut = true;

    /**
     * width and height start at 960 and 540 and isCut at true until the setters change them. A
     * null type leaves obdeFenItemTypeValue null, and ifSetObdeFen then reads it as NONE.
     */
    public ObdeFenItem(@NonNull String id,
                         @NonNull ObdeFenItemType obdeFenItemType,
                         PredefinedObdeFenType predefinedObdeFenType,
                         String itemBgPath) {
        this.id = id;

        if (obdeFenItemType != null) {
            this.obdeFenItemTypeValue = obdeFenItemType.getValue();
        }

        // A null predefined type leaves the value null, and ifSetObdeFen then treats a PREDEFINED
        // item as not set.
        if (predefinedObdeFenType != null) {
            this.predefinedObdeFenTypeValue = predefinedObdeFenType.getValue();
        }

        this.itemBgPath = itemBgPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObdeFenItem that = (ObdeFenItem) o;

        if (width != that.width) return false;
        if (height != that.height) return false;
        if (isCut != that.isCut) return false;
        // id is dereferenced directly, while the remaining string fields use Objects.equals, so
        // two nulls there compare equal.
        if (!id.equals(that.id)) return false;
        if (!Objects.equals(obdeFenItemTypeValue, that.obdeFenItemTypeValue))
            return false;
        if (!Objects.equals(predefinedObdeFenTypeValue, that.predefinedObdeFenTypeValue)) {
            return false;
        }
        return Objects.equals(itemBgPath, that.itemBgPath);
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getItemBgPath() {
        return itemBgPath;
    }

    public String getPredefinedObdeFenTypeValue() {
        return predefinedObdeFenTypeValue;
    }

    @NonNull
    public String getObdeFenItemTypeValue() {
        return obdeFenItemTypeValue;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Covers the same seven fields as equals, including the mutable ones.
        return Objects.hash(id, obdeFenItemTypeValue, predefinedObdeFenTypeValue, itemBgPath, width,
                height, isCut);
    }

    /**
     * 判断是否设置了虚拟背景
     */
    public boolean ifSetObdeFen() {
        // The lookup maps null, empty or unrecognised strings to NONE, so an item built with a
        // null type reports false.
        ObdeFenItemType obdeFenItemType = ObdeFenItemType.getObdeFenItemTypeByValue(obdeFenItemTypeValue);
        // Example: "Blur" returns true and "Add" returns false. "CItem" with an empty or null path
        // returns false, while the same type with "/a.jpg" returns true.
        if (obdeFenItemType == ObdeFenItemType.NONE) {
            return false;
        } else if (obdeFenItemType == ObdeFenItemType.BLUR) {
            return true;
        } else if (obdeFenItemType == ObdeFenItemType.ADD) {
            return false;
        } else if (obdeFenItemType == ObdeFenItemType.CUSTOM) {
            // TextUtils.isEmpty treats null and "" alike, so a custom item with no path counts as
            // unset.
            return !TextUtils.isEmpty(itemBgPath);
        } else {
            // PREDEFINED counts only while its stored value still matches a
            // PredefinedObdeFenType constant. Any other type reaching this branch returns false.
            return obdeFenItemType == ObdeFenItemType.PREDEFINED &&
                    PredefinedObdeFenType.getPredefinedObdeFenTypeByValue(predefinedObdeFenTypeValue) != null;
        }
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setItemBgPath(String itemBgPath) {
        this.itemBgPath = itemBgPath;
    }

    /**
     * Width and height setters accept any int without checks.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "ObdeFenItem{" +
                "id='" + id + '\'' +
                ", obdeFenItemTypeValue=" + obdeFenItemTypeValue +
                ", predefinedObdeFenTypeValue=" + predefinedObdeFenTypeValue +
                ", itemBgPath='" + itemBgPath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", isCut=" + isCut +
                '}';
    }
}
