/*
 * Holds a value clamped to a range that the subclass defines, together with its position in that
 * range as a 0-to-1 progress and a percent string. Setting either the value or the progress
 * recomputes the other two fields. Subclasses supply only the default, minimum and maximum.
 */
package scaledata;

import app.util2.FileLogger;

import java.text.DecimalFormat;

/**
 * 刻度数据
 */
public abstract class BaseScaleData {

    protected final String tag = getClass().getSimpleName();

    /**
     * The "#0%" pattern multiplies by 100, so a value of 1.3 is shown as "130%".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#0%");

    //刻度值
    private float value;

    //刻度进度(0~1)
    private float valueProgress;

    //刻度值格式化
    private String valueFormat;

    /**
     * This calls subclass overrides before the subclass constructor body runs, so getDefaultValue,
     * getMinValue and getMaxValue must not rely on subclass fields.
     */
    public BaseScaleData() {
        setValue(getDefaultValue());
    }

    protected abstract float getDefaultValue();

    protected abstract float getMinValue();

    protected abstract float getMaxValue();


    public float getValue() {
        return value;
    }

    public String getValueFormat() {
        return valueFormat;
    }

    private void updateValueFormat() {
        valueFormat = decimalFormat.format(value);
    }

    public float getValueProgress() {
        return valueProgress;
    }

    public void setValue(float value) {
       if(value < getMinValue()) {
           FileLogger.warn(tag, "setValue : value illegal value=" + value);
           value = getMinValue();
       }

       if(value > getMaxValue()) {
           FileLogger.warn(tag, "setValue : value illegal value=" + value);
           value = getMaxValue();
       }

        // The value is rounded to one decimal, while the progress below uses the clamped but
        // unrounded value: with a range of 1.0 to 2.0, an input of 1.26 stores 1.3 with progress
        // 0.26.
        this.value = (Math.round(value * 10)) / 10f;

        // The maximum must exceed the minimum, or this division yields NaN or infinity.
        this.valueProgress = (value - getMinValue()) / (getMaxValue() - getMinValue());

        updateValueFormat();
    }

    public void setValueProgress(float valueProgress) {
        if(valueProgress < 0f) {
            FileLogger.warn(tag, "setValueProgress : valueProgress illegal valueProgress=" + valueProgress);
            valueProgress = 0f;
        }
        if(valueProgress > 1f) {
            FileLogger.warn(tag, "setValueProgress : valueProgress illegal valueProgress=" + valueProgress);
            valueProgress = 1f;
        }
        this.valueProgress = valueProgress;
        // The progress is kept exactly as passed while the value snaps to one decimal: with a
        // range of 1.0 to 2.0, progress 0.37 gives 1.0 + 0.4 = 1.4.
        this.value = getMinValue() + (Math.round(valueProgress * (getMaxValue() - getMinValue()) * 10) / 10f);

        updateValueFormat();
    }

    @Override
    public String toString() {
        return "BaseScaleData{" +
                "decimalFormat=" + decimalFormat +
                "', value=" + value +
                ", valueProgress=" + valueProgress +
                ", valueFormat='" + valueFormat + '\'' +
                '}';
    }
}
