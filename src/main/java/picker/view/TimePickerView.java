/*
 * Builds a bottom dialog around a TimePickerWheel from PickerOptions in its constructor, with the
 * same top bar and window setup as Picker. The wheel takes the column flags, text size, colours
 * and minute interval from the options. Each wheel change reports wheel.getTime() to the
 * time-changed listener, and submit reports it to the date-set listener without dismissing.
 * setDate and setTimeInZone later move the wheels to a given moment, and show and dismiss drive
 * the dialog.
 */
package picker.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bigkoo.pickerview.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.picker.view.TimePickerWheel;
import picker.config.PickerOptions;

/**
 * Date-and-time picker shown as a dialog at the bottom of the screen, set up from the options
 * TimePickerBuilder stores.
 */
public class TimePickerView {

    private final PickerOptions options;
    private final Dialog dialog;
    private final TimePickerWheel wheel;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(options.context).inflate(options.layoutId, null);
        if (options.customListener != null) {
            options.customListener.customLayout(contentView);
        }
        // The background comes from backgroundRes, and only when it is non-zero.
        if (options.backgroundRes != 0) {
            contentView.setBackgroundResource(options.backgroundRes);
        }

        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        TextView btnCancel = contentView.findViewById(R.id.btnCancel);
        TextView btnSubmit = contentView.findViewById(R.id.btnSubmit);
        setTopBarText(tvTitle, options.titleText, options.textColorTitle, options.textSizeTitle);
        setTopBarText(btnCancel, options.textContentCancel, options.textColorCancel, options.textSizeSubmitCancel);
        setTopBarText(btnSubmit, options.textContentConfirm, options.textColorConfirm, options.textSizeSubmitCancel);

        // A null type falls back to three true flags, and TimePickerWheel decides what the flags
        // select.
        boolean[] type = options.type != null ? options.type : new boolean[]{true, true, true};
        // textSizeContent is used when positive; otherwise itemTextSize is used, so 0 and 18 give
        // 18.
        wheel = new TimePickerWheel(contentView, type, options.gravity, options.textSizeContent > 0 ? options.textSizeContent : options.itemTextSize);
        wheel.setMinuteInterval(options.minuteInterval);
        // The minute interval, cyclic mode and both text colours are always applied, even at 0,
        // while the divider colour, visible count and line spacing are applied only when set.
        wheel.setCyclic(options.cyclic);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setTextColorOut(options.textColorOut);
        if (options.dividerColor != 0) {
            wheel.setDividerColor(options.dividerColor);
        }
        if (options.itemsVisibleCount > 0) {
            wheel.setItemsVisibleCount(options.itemsVisibleCount);
        }
        if (options.lineSpacing > 0) {
            wheel.setLineSpacing(options.lineSpacing);
        }
        // The change callback carries no value, so the current time is read back from the wheel.
        wheel.setOnTimeChangedListener(() -> {
            if (options.timeChangedListener != null) {
                options.timeChangedListener.accept(wheel.getTime());
            }
        });

        // A cancel listener replaces the default dismiss: when one is set, the dialog stays open
        // unless that listener closes it.
        btnCancel.setOnClickListener(v -> {
            if (options.cancelListener != null) {
                options.cancelListener.onCancel(v);
            } else {
                dismiss();
            }
        });
        // The select listener decides itself whether the picker closes.
        btnSubmit.setOnClickListener(v -> {
            if (options.dateSetListener != null) {
                options.dateSetListener.accept(wheel.getTime(), v);
            }
        });

        dialog.setContentView(contentView);
        dialog.setCancelable(options.dialogCancelable);
        dialog.setCanceledOnTouchOutside(options.outsideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * This uses the same rule as Picker: a null text, a colour of 0 or a size of 0 or less leaves
     * the layout's value.
     */
    private static void setTopBarText(TextView view, String text, int color, int textSizeSp) {
        if (text != null) {
            view.setText(text);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
        if (textSizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
    }

    /**
     * Selects the given moment on the wheels, in the calendar's time zone.
     */
    public void setDate(Calendar calendar) {
        // Calendar.MONTH is zero-based, so January is passed as 0, and the calendar itself is
        // handed to the wheel too.
        wheel.setSolarTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.DAY_OF_WEEK), calendar);
    }

    /**
     * Selects the date as seen in the time zone (the device's zone when null).
     */
    public void setTimeInZone(Date date, TimeZone timeZone) {
        // The zone decides the fields that are read, so a Date at 23:30 UTC reads as 00:30 on the
        // next day in a zone at UTC+1.
        Calendar calendar = timeZone != null ? Calendar.getInstance(timeZone) : Calendar.getInstance();
        calendar.setTime(date);
        setDate(calendar);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
