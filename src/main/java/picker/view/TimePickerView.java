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
 * Date-and-time picker shown as a dialog at the bottom of the screen. The options are read as
 * TimePickerBuilder stores them: labelMonth and labelYear are the cancel and submit texts,
 * textColorCenter and backgroundId their colours, endYearIndex their text size; titleSize and
 * titleBgColor are the title's colour and size, textColorOut the background drawable;
 * submitColor / cancelColor colour the selected and the other wheel items, itemsVisibleCount the
 * divider, dividerColor is the item text size, height the number of visible items and
 * startYearIndex the minute interval.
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
        if (options.textColorOut != 0) {
            contentView.setBackgroundResource(options.textColorOut);
        }

        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        TextView btnCancel = contentView.findViewById(R.id.btnCancel);
        TextView btnSubmit = contentView.findViewById(R.id.btnSubmit);
        setTopBarText(tvTitle, options.titleText, options.titleSize, options.titleBgColor);
        setTopBarText(btnCancel, options.labelMonth, options.textColorCenter, options.endYearIndex);
        setTopBarText(btnSubmit, options.labelYear, options.backgroundId, options.endYearIndex);

        boolean[] type = options.type != null ? options.type : new boolean[]{true, true, true};
        wheel = new TimePickerWheel(contentView, type, options.gravity, options.dividerColor > 0 ? options.dividerColor : options.itemTextSize);
        wheel.setMinuteInterval(options.startYearIndex);
        wheel.setCyclic(options.cyclic);
        wheel.setTextColorCenter(options.submitColor);
        wheel.setTextColorOut(options.cancelColor);
        if (options.itemsVisibleCount != 0) {
            wheel.setDividerColor(options.itemsVisibleCount);
        }
        if (options.height > 0) {
            wheel.setItemsVisibleCount(options.height);
        }
        if (options.lineSpacing > 0) {
            wheel.setLineSpacing(options.lineSpacing);
        }
        wheel.setOnTimeChangedListener(() -> {
            if (options.timeSelectListener != null) {
                options.timeSelectListener.accept(wheel.getTime());
            }
        });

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
        dialog.setCancelable(options.isCenterLabel);
        dialog.setCanceledOnTouchOutside(options.outsideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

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
        wheel.setSolarTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.DAY_OF_WEEK), calendar);
    }

    /**
     * Selects the date as seen in the time zone (the device's zone when null).
     */
    public void setTimeInZone(Date date, TimeZone timeZone) {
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
