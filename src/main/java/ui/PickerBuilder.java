package ui;

import android.content.Context;

import androidx.annotation.ColorInt;

import callback.CustomListener;
import callback.IntQuadViewListener;
import callback.IntTripleListener;

import picker.Picker;

import picker.config.PickerOptions;

/**
 * 选择器构建器
 */
public class PickerBuilder {

    /**
     * Setters store values here unchecked. Title, subtitle and hint go to textContentCancel,
     * textContentConfirm and labelDay.
     */
    protected PickerOptions config;


    /**
     * The listener is kept as config.wheelAdapter. Every other option keeps its PickerOptions
     * default until a setter changes it.
     */
    public PickerBuilder(Context context, IntQuadViewListener listener) {
        config = new PickerOptions(1);
        config.context = context;
        config.wheelAdapter = listener;

    }


    /**
     * The builder's own config object is passed, so Pickers built twice from one builder share it.
     */
    public <T> Picker<T> build() {
        return new Picker<>(config);
    }

    public PickerBuilder setCancelable(boolean cancelable) {
        config.dialogCancelable = cancelable;
        return this;
    }

    public PickerBuilder setOutsideCancelable(boolean outsideCancelable) {
        config.outsideCancelable = outsideCancelable;
        return this;
    }

    public PickerBuilder setGravity(int gravity) {
        config.gravity = gravity;
        return this;
    }

    public PickerBuilder setWidth(int width) {
        config.width = width;
        return this;
    }

    public PickerBuilder setTitle(String title) {
        config.textContentCancel = title;
        return this;
    }

    public PickerBuilder setDividerColor(int dividerColor) {
        config.textSizeContent = dividerColor;
        return this;
    }

    /**
     * All three button flags are always set together, with no per-button setter.
     */
    public PickerBuilder setButtonsVisible(boolean positive, boolean negative, boolean neutral) {
        config.positiveVisible = positive;
        config.negativeVisible = negative;
        config.neutralVisible = neutral;
        return this;
    }

    public PickerBuilder setAnimated(boolean animated) {
        config.animated = animated;
        return this;
    }


    /**
     * Takes a packed color int, not a color resource id.
     */
    public PickerBuilder setTextColor(@ColorInt int textColor) {
        config.textColor = textColor;
        return this;
    }


    public PickerBuilder setHeight(int height) {
        config.itemsVisibleCount = height;
        return this;
    }


    public PickerBuilder setLabels(String unitYear, String unitMonth, String unitDay) {
        config.unitYear = unitYear;
        config.unitMonth = unitMonth;
        config.unitDay = unitDay;
        return this;
    }

    /**
     * The layout id and its listener are always set as a pair.
     */
    public PickerBuilder setIconAndCallback(int layoutId, CustomListener customListener) {
        config.layoutId = layoutId;
        config.customListener = customListener;
        return this;
    }

    /**
     * Stored as given, with no clamping to a range.
     */
    public PickerBuilder setAlpha(float alpha) {
        config.alpha = alpha;
        return this;
    }

    public PickerBuilder setAdapter(IntTripleListener layoutRes) {
        config.layoutRes = layoutRes;
        return this;
    }

    public PickerBuilder setPadding(int padding) {
        config.padding = padding;
        return this;
    }

    public PickerBuilder setMarginTop(int marginTop) {
        config.marginTop = marginTop;
        return this;
    }

    public PickerBuilder setMarginBottom(int marginBottom) {
        config.marginBottom = marginBottom;
        return this;
    }

    public PickerBuilder setSubtitle(String subtitle) {
        config.textContentConfirm = subtitle;
        return this;
    }


    public PickerBuilder setBackgroundColor(int backgroundColor) {
        config.backgroundColor = backgroundColor;
        return this;
    }

    public PickerBuilder setHighlightColor(@ColorInt int highlightColor) {
        config.highlightColor = highlightColor;
        return this;
    }

    public PickerBuilder setMaxLines(int maxLines) {
        config.maxLines = maxLines;
        return this;
    }

    public PickerBuilder setRadius(int radius) {
        config.radius = radius;
        return this;
    }

    public PickerBuilder setHint(String hint) {
        config.labelDay = hint;
        return this;
    }


}
