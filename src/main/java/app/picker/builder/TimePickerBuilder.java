/*
 * Collects time-picker settings into one PickerOptions instance and hands it to a TimePickerView
 * on build. The constructor fills in the layout, context and date listener. Every setter writes
 * exactly one options field without checking its value and returns the builder, so calls can be
 * chained. Build then passes that same instance to the view. The builder keeps the instance
 * afterwards, so later setter calls or a second build work on the options already given to the
 * first view.
 */
package app.picker.builder;

import android.content.Context;

import com.telnevio.weldefen.main.R;

import callback.DateListener;
import callback.DateViewListener;
import callback.CancelListener;
import picker.config.PickerOptions;
import picker.view.TimePickerView;

public class TimePickerBuilder {
    /**
     * One instance per builder, created with the builder; it is never replaced, only changed by
     * the setters.
     */
    private final PickerOptions options = new PickerOptions();

    /**
     * Sets the fields every picker from this builder needs: the fixed layout resource, the context
     * and the listener stored as dateSetListener. None of these has a setter, so they can only be
     * given here.
     */
    public TimePickerBuilder(Context context, DateViewListener dateViewListener) {
        options.layoutId = R.layout.pickerview_ltime;
        options.context = context;
        options.dateSetListener = dateViewListener;
    }

    /**
     * Does not copy the options, so each call passes the same mutable instance to a new
     * TimePickerView.
     */
    public TimePickerView build() {
        return new TimePickerView(options);
    }

    public TimePickerBuilder setCancelable(boolean cancelable) {
        this.options.dialogCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic) {
        this.options.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setBackgroundRes(int backgroundRes) {
        this.options.backgroundRes = backgroundRes;
        return this;
    }

    /**
     * Stored as given; passing null clears a listener set earlier.
     */
    public TimePickerBuilder setCancelListener(CancelListener cancelListener) {
        this.options.cancelListener = cancelListener;
        return this;
    }

    public TimePickerBuilder setCancelColor(int textColorCancel) {
        this.options.textColorCancel = textColorCancel;
        return this;
    }

    public TimePickerBuilder setCancelText(String textContentCancel) {
        this.options.textContentCancel = textContentCancel;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSizeContent) {
        this.options.textSizeContent = textSizeContent;
        return this;
    }

    public TimePickerBuilder setDrawLines(boolean drawLines) {
        this.options.drawLines = drawLines;
        return this;
    }

    /**
     * 设置间距倍数,调整行间距离
     *
     * @param lineSpacingMultiplier 间距倍数
     */
    public TimePickerBuilder setLineSpacing(float lineSpacingMultiplier) {
        this.options.lineSpacing = lineSpacingMultiplier;
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        this.options.dividerColor = dividerColor;
        return this;
    }

    /**
     * Stored unchecked; the wheel knows 0 (every minute), 5 and 30.
     */
    public TimePickerBuilder setMinuteInterval(int minuteInterval) {
        this.options.minuteInterval = minuteInterval;
        return this;
    }

    public TimePickerBuilder setItemsVisibleCount(int itemsVisibleCount) {
        this.options.itemsVisibleCount = itemsVisibleCount;
        return this;
    }

    public TimePickerBuilder setSubmitCancelTextSize(int textSizeSubmitCancel) {
        this.options.textSizeSubmitCancel = textSizeSubmitCancel;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int textColorConfirm) {
        this.options.textColorConfirm = textColorConfirm;
        return this;
    }

    public TimePickerBuilder setSubmitText(String textContentConfirm) {
        this.options.textContentConfirm = textContentConfirm;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        this.options.textColorCenter = textColorCenter;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int textColorOut) {
        this.options.textColorOut = textColorOut;
        return this;
    }

    /**
     * Stored as timeChangedListener, separate from the dateSetListener given to the constructor; a
     * null argument is stored as is.
     */
    public TimePickerBuilder setTimeChangedListener(DateListener timeChangedListener) {
        this.options.timeChangedListener = timeChangedListener;
        return this;
    }

    public TimePickerBuilder setTitleColor(int textColorTitle) {
        this.options.textColorTitle = textColorTitle;
        return this;
    }

    public TimePickerBuilder setTitleSize(int textSizeTitle) {
        this.options.textSizeTitle = textSizeTitle;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        this.options.titleText = titleText;
        return this;
    }

    /**
     * Keeps the caller's array by reference, so changing its elements afterwards also changes what
     * the options hold.
     */
    public TimePickerBuilder setType(boolean[] type) {
        this.options.type = type;
        return this;
    }

}
