/*
 * Immutable description of one fun effect item: the FunType it applies plus the label, background,
 * text colours and optional icons that the view holder picks between by selection state. The
 * constructor places every instance in the FUN group, and its id is the FunType's value, so two
 * items with the same FunType share an id. The shorter constructor is for items without icons and
 * passes 0 for both, which the view holder treats as no icon.
 */
package com.ellevik.teameet.preview.effect.item.fun;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.ellevik.teameet.preview.effect.item.BaseEffectItem;
import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;

/**
 * Fun 特效项 VO。
 * <p>
 * 包含一个 FunType 枚举值、文本资源与选中状态下的颜色/图标等信息。
 */
public class FunItemVo extends BaseEffectItem {

    /** Fun 类型枚举 */
    @NonNull
    private FunType funType;

    /** 标签文案资源 */
    @StringRes
    private int textResId;

    /**
     * Label colour used while the item is not selected.
     */
    @ColorRes
    private int unSelectedTextColor;

    /**
     * Label colour used while the item is selected.
     */
    @ColorRes
    private int selectedTextColor;

    /** 背景资源 */
    @DrawableRes
    private int itemBgResId;

    /** 未选中图标（resId=0 时不显示） */
    @DrawableRes
    private int unSelectedIcon;

    /** 选中图标（resId=0 时不显示） */
    @DrawableRes
    private int selectedIcon;

    /**
     * Creates an item without icons; both icon ids become 0.
     */
    public FunItemVo(
            @NonNull FunType funType,
            @StringRes int textResId,
            @ColorRes int unSelectedTextColor,
            @ColorRes int selectedTextColor,
            @DrawableRes int itemBgResId) {
        // Delegates to the full constructor so every field is assigned in one place.
        this(funType, textResId, unSelectedTextColor, selectedTextColor, itemBgResId, 0, 0);
    }

    public FunItemVo(
            @NonNull FunType funType,
            @StringRes int textResId,
            @ColorRes int unSelectedTextColor,
            @ColorRes int selectedTextColor,
            @DrawableRes int itemBgResId,
            @DrawableRes int unSelectedIcon,
            @DrawableRes int selectedIcon) {
        // The group is fixed to FUN rather than passed in by callers.
        super(EffectGroupEnum.FUN);
        this.funType = funType;
        this.textResId = textResId;
        this.unSelectedTextColor = unSelectedTextColor;
        this.selectedTextColor = selectedTextColor;
        this.itemBgResId = itemBgResId;
        this.unSelectedIcon = unSelectedIcon;
        this.selectedIcon = selectedIcon;
    }

    @NonNull
    public FunType getFunType() {
        return funType;
    }

    /**
     * 返回与 FunType 对应的唯一标识。
     */
    @Override
    public String getId() {
        return funType.getValue();
    }

    public int getItemBgResId() {
        return itemBgResId;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getUnSelectedIcon() {
        return unSelectedIcon;
    }

    public int getUnSelectedTextColor() {
        return unSelectedTextColor;
    }

    /**
     * Prints the raw resource ids as integers, not the resolved strings, colours or drawables.
     */
    @Override
    public String toString() {
        return "FunItemVo{"
                + "funType=" + funType
                + ", textResId=" + textResId
                + ", unSelectedTextColor=" + unSelectedTextColor
                + ", selectedTextColor=" + selectedTextColor
                + ", itemBgResId=" + itemBgResId
                + ", unSelectedIcon=" + unSelectedIcon
                + ", selectedIcon=" + selectedIcon
                + '}';
    }
}
