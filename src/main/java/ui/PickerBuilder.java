/*
 * Fluent builder that fills one PickerOptions and passes that same object to a new Picker on
 * build. The constructor sets the context and select listener, and no setter changes them. Each
 * setter writes one to three fields and returns this, so calls chain in any order and a repeated
 * setter keeps only its last value.
 */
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
     * Setters store values here unchecked.
     */
    protected PickerOptions config;


    /**
     * The listener is kept as config.optionsSelectListener. Every other option keeps its PickerOptions
     * default until a setter changes it.
     */
    public PickerBuilder(Context context, IntQuadViewListener listener) {
        config = new PickerOptions(1);
        config.context = context;
        config.optionsSelectListener = listener;

    }


    /**
     * T is chosen by the caller, and config is passed as is, so calling build twice gives two
     * pickers over one options object.
     */
    public <T> Picker<T> build() {
        return new Picker<>(config);
    }

    /**
     * dialogCancelable and outsideCancelable are separate fields, set independently by this setter
     * and the next.
     */
    public PickerBuilder setCancelable(boolean cancelable) {
        config.dialogCancelable = cancelable;
        return this;
    }

    public PickerBuilder setOutsideCancelable(boolean outsideCancelable) {
        config.outsideCancelable = outsideCancelable;
        return this;
    }

    public PickerBuilder setBackgroundRes(int backgroundRes) {
        config.gravity = backgroundRes;
        return this;
    }

    public PickerBuilder setCancelColor(int cancelColor) {
        config.cancelTextColor = cancelColor;
        return this;
    }

    public PickerBuilder setCancelText(String cancelText) {
        config.textContentCancel = cancelText;
        return this;
    }

    /**
     * Stored in textSizeContent, separate from the title and button sizes set by setTitleSize and
     * setSubmitCancelTextSize.
     */
    public PickerBuilder setContentTextSize(int textSizeContent) {
        config.textSizeContent = textSizeContent;
        return this;
    }

    /**
     * All three wheels' flags are always set together, with no per-wheel setter.
     */
    public PickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        config.cyclic1 = cyclic1;
        config.cyclic2 = cyclic2;
        config.cyclic3 = cyclic3;
        return this;
    }

    public PickerBuilder setAlphaGradient(boolean alphaGradient) {
        config.alphaGradient = alphaGradient;
        return this;
    }


    public PickerBuilder setDividerColor(@ColorInt int dividerColor) {
        config.dividerLineColor = dividerColor;
        return this;
    }


    public PickerBuilder setItemsVisibleCount(int itemsVisibleCount) {
        config.itemsVisibleCount = itemsVisibleCount;
        return this;
    }


    /**
     * Replaces all three labels at once; to change one, pass the other two again.
     */
    public PickerBuilder setLabels(String label1, String label2, String label3) {
        config.label1 = label1;
        config.label2 = label2;
        config.label3 = label3;
        return this;
    }

    /**
     * Sets the layout id and customListener together, so a later call replaces both.
     */
    public PickerBuilder setLayoutRes(int layoutId, CustomListener customListener) {
        config.layoutId = layoutId;
        config.customListener = customListener;
        return this;
    }

    /**
     * Stored as lineSpacingFactor; any float is accepted.
     */
    public PickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        config.lineSpacingFactor = lineSpacingMultiplier;
        return this;
    }

    /**
     * Separate from the constructor's optionsSelectListener; this one is kept in
     * optionsSelectChangeListener.
     */
    public PickerBuilder setOptionsSelectChangeListener(IntTripleListener optionsSelectChangeListener) {
        config.optionsSelectChangeListener = optionsSelectChangeListener;
        return this;
    }

    /**
     * One size, buttonTextSize, covers both the submit and the cancel text.
     */
    public PickerBuilder setSubmitCancelTextSize(int textSizeSubmitCancel) {
        config.buttonTextSize = textSizeSubmitCancel;
        return this;
    }

    public PickerBuilder setSubmitColor(int submitColor) {
        config.submitTextColor = submitColor;
        return this;
    }

    public PickerBuilder setMarginBottom(int marginBottom) {
        config.marginBottom = marginBottom;
        return this;
    }

    public PickerBuilder setSubmitText(String submitText) {
        config.textContentConfirm = submitText;
        return this;
    }


    /**
     * The centre item colour and the outer item colour set by setTextColorOut are independent
     * fields.
     */
    public PickerBuilder setTextColorCenter(int textColorCenter) {
        config.centerItemTextColor = textColorCenter;
        return this;
    }

    public PickerBuilder setTextColorOut(@ColorInt int textColorOut) {
        config.outItemTextColor = textColorOut;
        return this;
    }

    /**
     * Title colour, size and text are three independent fields, set by this setter and the next
     * two.
     */
    public PickerBuilder setTitleColor(int titleColor) {
        config.titleBarTextColor = titleColor;
        return this;
    }

    public PickerBuilder setTitleSize(int titleSize) {
        config.titleBarTextSize = titleSize;
        return this;
    }

    public PickerBuilder setTitleText(String titleText) {
        config.textContentTitle = titleText;
        return this;
    }


}
