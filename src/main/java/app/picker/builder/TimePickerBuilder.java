package app.picker.builder;

import android.content.Context;

import com.telnevio.weldefen.main.R;

import callback.DateListener;
import callback.DateViewListener;
import callback.CancelListener;
import picker.config.PickerOptions;
import picker.view.TimePickerView;

/**
 * Collects settings into one PickerOptions; each setter writes it in place and returns this so
 * calls can be chained.
 */
public class TimePickerBuilder {
    /**
     * One instance per builder; every build() call passes this same object to the new view.
     */
    private final PickerOptions options = new PickerOptions();

    public TimePickerBuilder(Context context, DateViewListener dateViewListener) {
        // The layout is fixed here, and no setter changes it.
        options.layoutId = R.layout.pickerview_ltime;
        options.context = context;
        options.dateSetListener = dateViewListener;
    }

    public TimePickerView build() {
        // Creates a new view on each call from whatever the options hold at that moment.
        return new TimePickerView(options);
    }

    public TimePickerBuilder setCancelable(boolean isCenterLabel) {
        this.options.isCenterLabel = isCenterLabel;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic) {
        this.options.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int textColorOut) {
        this.options.textColorOut = textColorOut;
        return this;
    }

    public TimePickerBuilder setTimeSelectListener(CancelListener timeSelectListener) {
        this.options.cancelListener = timeSelectListener;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        this.options.textColorCenter = textColorCenter;
        return this;
    }

    public TimePickerBuilder setLabelYear(String labelYear) {
        this.options.labelMonth = labelYear;
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        this.options.dividerColor = dividerColor;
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

    public TimePickerBuilder setItemsVisibleCount(int itemsVisibleCount) {
        this.options.itemsVisibleCount = itemsVisibleCount;
        return this;
    }

    /**
     * Stored unchecked; nothing here makes the start index come before endYearIndex.
     */
    public TimePickerBuilder setStartYearIndex(int startYearIndex) {
        this.options.startYearIndex = startYearIndex;
        return this;
    }

    public TimePickerBuilder setHeight(int height) {
        this.options.height = height;
        return this;
    }

    public TimePickerBuilder setEndYearIndex(int endYearIndex) {
        this.options.endYearIndex = endYearIndex;
        return this;
    }

    public TimePickerBuilder setBackgroundId(int backgroundId) {
        this.options.backgroundId = backgroundId;
        return this;
    }

    public TimePickerBuilder setLabelMonth(String labelMonth) {
        this.options.labelYear = labelMonth;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int submitColor) {
        this.options.submitColor = submitColor;
        return this;
    }

    public TimePickerBuilder setCancelColor(int cancelColor) {
        this.options.cancelColor = cancelColor;
        return this;
    }

    public TimePickerBuilder setDecorView(DateListener rl_date) {
        this.options.timeSelectListener = rl_date;
        return this;
    }

    public TimePickerBuilder setTitleSize(int textSizeTitle) {
        this.options.titleSize = textSizeTitle;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int bgColorTitle) {
        this.options.titleBgColor = bgColorTitle;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        this.options.titleText = titleText;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        // The array is stored as given, not copied, so later writes to it by the caller show up in
        // the options.
        this.options.type = type;
        return this;
    }

}
