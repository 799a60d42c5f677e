/*
 * Pairs a BeautyItem with the string, color and drawable resources used to draw it, plus a mutable
 * current value. The group is fixed to BEAUTY, which makes EffectItemAdapter use the beauty row.
 * The id comes from the beauty item's setting type value.
 */
package com.ellevik.teameet.preview.effect.item.beauty;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.weldefen.teameet.beauty_api.model.BeautyItem;
import com.ellevik.teameet.preview.effect.item.BaseEffectItem;
import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;

public class BeautyItemVo extends BaseEffectItem {
    /**
     * The field is not transient, so serializing this object through BaseEffectItem's Serializable
     * also serializes the BeautyItem.
     */
    @NonNull
    private BeautyItem beautyItem;

    @StringRes
    private int textResId;
    @ColorRes
    private int unSelectedTextColor;
    @ColorRes
    private int selectedTextColor;
    @DrawableRes
    private int unSelectedIcon;
    @DrawableRes
    private int selectedIcon;
    /**
     * Starts at the BeautyItem's default value. BeautyEffectItemViewHolder shows its dot whenever
     * this is non-zero.
     */
    private int currentValue;

    public BeautyItemVo(@NonNull BeautyItem beautyItem, @StringRes int textResId, @ColorRes int unSelectedTextColor, @ColorRes int selectedTextColor, @DrawableRes int unSelectedIcon, @DrawableRes int selectedIcon) {
        super(EffectGroupEnum.BEAUTY);
        this.beautyItem = beautyItem;
        this.textResId = textResId;
        this.unSelectedTextColor = unSelectedTextColor;
        this.selectedTextColor = selectedTextColor;
        this.unSelectedIcon = unSelectedIcon;
        this.selectedIcon = selectedIcon;
        this.currentValue = beautyItem.getDefaultValue();
    }

    @NonNull
    public BeautyItem getBeautyItem() {
        return beautyItem;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * Only stores the number. A visible row keeps its old dot until the adapter rebinds it, for
     * example through refreshItemAt.
     */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public int getUnSelectedTextColor() {
        return unSelectedTextColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getUnSelectedIcon() {
        return unSelectedIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    @NonNull
    @Override
    public String getId() {
        return beautyItem.getBeautySettingTypeValue();
    }

    @Override
    public String toString() {
        // Lists every field, with the resource ids shown as raw integers.
        return "BeautyItemVo{" +
                "beautyItem=" + beautyItem +
                ", textResId=" + textResId +
                ", unSelectedTextColor=" + unSelectedTextColor +
                ", selectedTextColor=" + selectedTextColor +
                ", unSelectedIcon=" + unSelectedIcon +
                ", selectedIcon=" + selectedIcon +
                ", currentValue=" + currentValue +
                '}';
    }
}
