/*
 * Holds what one effect item shows: an id, a type, a label from a string resource or plain text,
 * two colour ids, an optional predefined type, an image from a drawable id or a file path, and an
 * icon for each selection state. All fields except the label text and the mode are set only by the
 * constructor. The mode starts as NORMAL and can be switched to PENDING_TO_DELETE, which the view
 * holder reads to choose between its two item sizes. Static helpers build ids and two-digit serial
 * strings.
 */
package com.ellevik.teameet.preview.effect.item.bg;

import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.weldefen.teameet.virtual_bg_api.PredefinedObdeFenType;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItemType;
import com.ellevik.teameet.preview.effect.item.BaseEffectItem;
import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;

import java.text.DecimalFormat;

public class ObdeFenItemVo extends BaseEffectItem {
    /**
     * Created on the first getFormatSerialNumber call and then shared by every later call.
     */
    private static DecimalFormat serialFormat;
    @NonNull
    private String id;
    @NonNull
    private ObdeFenItemType obdeFenType;
    @StringRes
    private int textResId;
    private String text;
    @ColorRes
    private int unSelectedTextColor;
    @ColorRes
    private int selectedTextColor;
    private PredefinedObdeFenType predefinedObdeFenType;
    @DrawableRes
    private int itemBgResId;
    private String itemBgPath;
    @DrawableRes
    private int unSelectedIcon;
    @DrawableRes
    private int selectedIcon;

    private Mode mode = Mode.NORMAL;

    public ObdeFenItemVo(@NonNull String id, @NonNull ObdeFenItemType obdeFenType,
                           @StringRes int textResId, String text,
                           @ColorRes int unSelectedTextColor, @ColorRes int selectedTextColor,
                           PredefinedObdeFenType predefinedObdeFenType,
                           @DrawableRes int itemBgResId, String itemBgPath,
                           @DrawableRes int unSelectedIcon, @DrawableRes int selectedIcon) {
        // Every item is placed in the BACKGROUND effect group, whatever its type.
        super(EffectGroupEnum.BACKGROUND);
        this.id = id;
        this.obdeFenType = obdeFenType;
        this.textResId = textResId;
        this.text = text;
        this.unSelectedTextColor = unSelectedTextColor;
        this.selectedTextColor = selectedTextColor;
        this.predefinedObdeFenType = predefinedObdeFenType;
        this.itemBgResId = itemBgResId;
        this.itemBgPath = itemBgPath;
        this.unSelectedIcon = unSelectedIcon;
        this.selectedIcon = selectedIcon;
    }

    public static String generateId(@NonNull ObdeFenItemType obdeFenType, String suffix) {
        // The id is the type's value, plus an underscore and the suffix when the suffix is
        // non-empty; with a type value "t", suffix "7" gives "t_7", and a null or empty suffix
        // gives "t".
        StringBuilder builder = new StringBuilder(obdeFenType.getValue());
        if (!TextUtils.isEmpty(suffix)) {
            builder.append("_").append(suffix);
        }

        return builder.toString();
    }

    public static String getFormatSerialNumber(int serialNumber) {
        // The pattern "00" pads to at least two digits: 5 becomes "05", 12 stays "12" and 123
        // stays "123".
        if (serialFormat == null) {
            serialFormat = new DecimalFormat("00");
        }
        return serialFormat.format(serialNumber);
    }

    @Override
    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public ObdeFenItemType getObdeFenType() {
        return obdeFenType;
    }

    @StringRes
    public int getTextResId() {
        return textResId;
    }

    @ColorRes
    public int getUnSelectedTextColor() {
        return unSelectedTextColor;
    }

    @ColorRes
    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public PredefinedObdeFenType getPredefinedObdeFenType() {
        return predefinedObdeFenType;
    }

    @DrawableRes
    public int getItemBgResId() {
        return itemBgResId;
    }

    public String getItemBgPath() {
        return itemBgPath;
    }

    @DrawableRes
    public int getUnSelectedIcon() {
        return unSelectedIcon;
    }

    @DrawableRes
    public int getSelectedIcon() {
        return selectedIcon;
    }

    public String getText() {
        return text;
    }

    /**
     * The view holder shows this text only when textResId is not above zero.
     */
    public void setText(String text) {
        this.text = text;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Mode is neither a constructor argument nor part of toString, so this setter is the only way
     * it changes.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "ObdeFenItemVo{" +
                "id='" + id + '\'' +
                ", obdeFenType=" + obdeFenType +
                ", textResId=" + textResId +
                ", text='" + text + '\'' +
                ", unSelectedTextColor=" + unSelectedTextColor +
                ", selectedTextColor=" + selectedTextColor +
                ", predefinedObdeFenType=" + predefinedObdeFenType +
                ", itemBgResId=" + itemBgResId +
                ", itemBgPath='" + itemBgPath + '\'' +
                ", unSelectedIcon=" + unSelectedIcon +
                ", selectedIcon=" + selectedIcon +
                '}';
    }

    /**
     * NORMAL selects the normal item size and PENDING_TO_DELETE the pending size, both for the
     * layout box and for the image request.
     */
    public enum Mode {
        NORMAL,
        PENDING_TO_DELETE
    }
}
