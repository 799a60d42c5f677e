/*
 * Drives a three-wheel date and time picker, with a date wheel, an AM/PM wheel and a combined
 * hour:minute wheel, all looked up under the given root view at construction. setSolarTime must
 * run before getTime. It installs the adapters, selects the items for a Calendar, records that
 * Calendar's time zone and settles 12- or 24-hour mode. A selection change on any wheel calls the
 * optional listener. getTime rebuilds a Date from the three selected items. The style setters
 * store a value and push it to all three wheels at once.
 */
package app.picker.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ArrayUtils;
import com.contrarywind.view.WheelView;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.picker.adapter.DateWheelAdapter;
import app.picker.list.ListWheelAdapter;
import app.util2.DateFormatUtil;
import app.util2.FileLogger;
import app.util2.TwoDigitFormatter;
import callback.OnTimeChangedListener;
import wheel.OnItemSelectedListener;

public class TimePickerWheel {

    private static final String TAG = "BookWheelOptions";

    private WheelView dateWheel;
    private WheelView periodWheel;
    private WheelView timeWheel;
    private DateWheelAdapter dateAdapter;
    private ListWheelAdapter periodAdapter;
    /**
     * Built lazily by getHourMinuteAdapter and then kept, one list per hour mode, so a later
     * minuteInterval change never reaches a list that already exists.
     */
    private ListWheelAdapter twentyFourHourAdapter;
    private ListWheelAdapter twelveHourAdapter;
    private TimeZone timeZone;
    /**
     * 0 means every minute, and 5 and 30 give steps of that size; getHourMinuteAdapter treats any
     * other value like 0.
     */
    private int minuteInterval;
    /**
     * Chooses which label list the hour:minute wheel gets and whether the AM/PM wheel is shown and
     * read.
     */
    private boolean is24Hour;
    /**
     * 是否强制使用本地的时间格式
     */
    private boolean autoDetectHourFormat = true;

    private View rootView;
    /**
     * Visibility flags for the three wheels; applySolarTime rejects any length but 3, and only the
     * first and third entries are read.
     */
    private boolean[] types;
    private int gravity;
    private int textSize;

    private OnTimeChangedListener listener;

    private float lineSpacing;
    private WheelView.DividerType dividerType;
    private int dividerColor;

    private int textColorCenter;
    private int textColorOut;


    /**
     * The view must hold wheels with ids one, two and three, since every style setter and
     * setSolarTime use them without null checks.
     */
    public TimePickerWheel(View view, boolean[] type, int gravity, int textSize) {
        minuteInterval = 0;
        is24Hour = true;

        rootView = view;
        this.types = type;
        this.gravity = gravity;
        this.textSize = textSize;
        setRootView(view);
        findViews();
    }

    /**
     * 上午/下午文案，用于 {@link #periodAdapter}
     */
    private List<String> getAmPmLabels() {
        List<String> ls = new ArrayList<>(2);
        ls.add(BaseApplication.getInstance().getString(R.string.tmt_common_am));
        ls.add(BaseApplication.getInstance().getString(R.string.tmt_common_pm));
        return ls;
    }

    /**
     * 获取wheel three对应的adapter
     * <p>
     * 用于给 {@link #timeWheel} 构建数据源
     *
     * @see #findViews()
     */
    private ListWheelAdapter getHourMinuteAdapter() {
        // Builds only when the adapter for the current mode is missing; switching between 12- and
        // 24-hour mode reuses whichever list was built earlier.
        if ((is24Hour && twentyFourHourAdapter == null) || (!is24Hour && twelveHourAdapter == null)) {
            List<String> hourLabels = new ArrayList<>();
            // 12-hour labels start at 12 and then run 01 to 11, matching how applySolarTime maps
            // hour 0 to 12; 24-hour labels run 00 to 23.
            if (!is24Hour) {
                hourLabels.add("12");
            }

            for (int i = is24Hour ? 0 : 1; i < (is24Hour ? 24 : 12); i++) {
                hourLabels.add("" + TwoDigitFormatter.formatTwoDigits(i));
            }

            List<String> minuteLabels = new ArrayList<>();
            if (minuteInterval == 0) {
                for (int j = 0; j < 60; j++) {
                    minuteLabels.add("" + TwoDigitFormatter.formatTwoDigits(j));
                }
            } else {
                for (int j = 0; j < 60; j++) {
                    minuteLabels.add(TwoDigitFormatter.formatTwoDigits(j));
                    // With interval 5 the extra 4 plus the loop's own increment moves j by 5,
                    // giving 00, 05 up to 55 (12 labels); with 30 it gives only 00 and 30.
                    if (minuteInterval == 5) {
                        j += 5 - 1;
                    } else if (minuteInterval == 30) {
                        j += 30 - 1;
                    }
                }
            }

            // Hour-major product of the two lists: in 24-hour mode with every minute there are 24
            // x 60 = 1440 labels, and "13:45" sits at 13 x 60 + 45 = 825.
            List<String> hoursAndMinutesLabels = new ArrayList<>();
            for (String hourLabel : hourLabels) {
                for (String minuteLabel : minuteLabels) {
                    hoursAndMinutesLabels.add(hourLabel + ":" + minuteLabel);
                }
            }

            if (is24Hour) {
                twentyFourHourAdapter = new ListWheelAdapter<>(hoursAndMinutesLabels);
            } else {
                twelveHourAdapter = new ListWheelAdapter<>(hoursAndMinutesLabels);
            }
        }
        return is24Hour ? twentyFourHourAdapter : twelveHourAdapter;
    }

    /**
     * 获取wheel two对应的adapter
     * <p>
     * 用于给 {@link #periodWheel} 构建数据源
     *
     * @see #findViews()
     */
    private ListWheelAdapter getPeriodAdapter() {
        if (periodAdapter == null) {
            periodAdapter = new ListWheelAdapter<>(getAmPmLabels());
        }
        return periodAdapter;
    }

    /**
     * 获取视图组件
     */
    private void findViews() {
        dateWheel = rootView.findViewById(R.id.one);
        periodWheel = rootView.findViewById(R.id.two);
        timeWheel = rootView.findViewById(R.id.three);
    }

    /**
     * 设置字体大小
     */
    private void applyTextSize() {
        dateWheel.setTextSize(textSize);
        periodWheel.setTextSize(textSize);
        timeWheel.setTextSize(textSize);
    }

    private void applyDividerColor() {
        dateWheel.setDividerColor(dividerColor);
        periodWheel.setDividerColor(dividerColor);
        timeWheel.setDividerColor(dividerColor);
    }

    private void applyDividerType() {
        dateWheel.setDividerType(dividerType);
        periodWheel.setDividerType(dividerType);
        timeWheel.setDividerType(dividerType);
    }

    private void applyLineSpacing() {
        dateWheel.setLineSpacingMultiplier(lineSpacing);
        periodWheel.setLineSpacingMultiplier(lineSpacing);
        timeWheel.setLineSpacingMultiplier(lineSpacing);
    }

    /**
     * 会读取Calendar中的时区
     */
    private void applySolarTime(int year, int month, int day, int week, int hour, int minute, Calendar calendar) {
        FileLogger.debug(TAG, "setSolar year = " + year + " month = " + month
                + " day = " + day + " week =" + week + " h =" + hour + " m = " + minute + " am = " + calendar.get(Calendar.AM_PM));

        // Kept so getTime applies the selected hour and minute in the zone the picker was filled
        // from; before this runs, getTime uses the device default zone.
        timeZone = calendar.getTimeZone();
        // Re-reads the system 12/24-hour setting on every call, so a change to that setting takes
        // effect at the next setSolarTime.
        if (autoDetectHourFormat) {
            this.is24Hour = DateFormatUtil.is24HourFormat();
        }

        // 钟表数据源
        if (dateAdapter == null) {
            dateAdapter = new DateWheelAdapter(calendar);
        } else {
            if (!dateAdapter.isSameYear(year)) {
                dateAdapter.updateCalendar(calendar);
            } else {
                dateAdapter = new DateWheelAdapter(calendar);
            }
        }

        // wheel dateWheel
        dateWheel.setAdapter(dateAdapter);
        dateWheel.setCurrentItem(dateAdapter.getPosition(calendar.getTime()));
        dateWheel.setGravity(gravity);

        // wheel periodWheel
        if (!is24Hour) {
            // Calendar.AM_PM is 0 for AM and 1 for PM, which lines up with the order of the two
            // period labels.
            int am_pm = calendar.get(Calendar.AM_PM);
            periodWheel.setAdapter(getPeriodAdapter());
            periodWheel.setCurrentItem(am_pm);
            periodWheel.setGravity(gravity);
            // Example: hour 15 at PM becomes 3 and matches "03:mm"; hour 12 at PM drops to 0
            // before the next step.
            if (am_pm == 1) {
                hour -= 12;
            }
            if (hour == 0) {
                // Noon and midnight are shown as "12" in the 12-hour list.
                hour = 12;
            }
        }

        // wheel timeWheel
        ListWheelAdapter timeAdapter = getHourMinuteAdapter();
        timeWheel.setAdapter(timeAdapter);
        // The labels and this key both go through TwoDigitFormatter, so a minute on the wheel's
        // grid matches exactly. A minute off the grid, such as 07 with interval 5, finds nothing,
        // and the wheel falls back to the first label.
        int hourMinutePos = timeAdapter.indexOf(TwoDigitFormatter.formatTwoDigits(hour) + ":" + TwoDigitFormatter.formatTwoDigits(minute));
        if (hourMinutePos < 0) {
            hourMinutePos = 0;
        }
        timeWheel.setCurrentItem(hourMinutePos);
        timeWheel.setGravity(gravity);

        // 设置联动
        {
            // Each handler reads the listener field when it fires, so setOnTimeChangedListener may
            // be called before or after this; the callback carries no index or time.
            dateWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    Log.d(TAG, "onItemSelected  wv_one  index = " + index);
                    if (listener != null) {
                        listener.onTimeChanged();
                    }
                }
            });

            periodWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    Log.d(TAG, "onItemSelected  wv_two  index = " + index);
                    if (listener != null) {
                        listener.onTimeChanged();
                    }
                }
            });

            timeWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    Log.d(TAG, "onItemSelected  wv_three  index = " + index);
                    if (listener != null) {
                        listener.onTimeChanged();
                    }
                }
            });
        }

        // The check runs after adapters and listeners are installed, so a wrong-length array still
        // leaves the wheels filled when the exception is thrown.
        if (types.length != 3) {
            throw new RuntimeException("type[] length is not 3");
        }

        setTypeVisibility(types);
        applyTextSize();
    }

    private void applyTextColorCenter() {
        dateWheel.setTextColorCenter(textColorCenter);
        periodWheel.setTextColorCenter(textColorCenter);
        timeWheel.setTextColorCenter(textColorCenter);
    }

    private void applyTextColorOut() {
        dateWheel.setTextColorOut(textColorOut);
        periodWheel.setTextColorOut(textColorOut);
        timeWheel.setTextColorOut(textColorOut);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setTypeVisibility(boolean[] types) {
        dateWheel.setVisibility(types[0] ? View.VISIBLE : View.GONE);
        // Follows the hour mode rather than types[1]: the period wheel is shown only in 12-hour
        // mode.
        periodWheel.setVisibility(is24Hour ? View.GONE : View.VISIBLE);
        timeWheel.setVisibility(types[2] ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取选中的结果
     */
    public Date getTime() {
        Calendar calendar = null;
        // Needs setSolarTime to have installed the date adapter first.
        Date oneDate = ((DateWheelAdapter) dateWheel.getAdapter()).getDateItem(dateWheel.getCurrentItem()).getDate();
        int am_pm = 0;
        // The hour mode here comes from DateFormatUtil at call time, not from the is24Hour field
        // set in applySolarTime.
        if (!DateFormatUtil.is24HourFormat()) {
            am_pm = periodWheel.getCurrentItem();
        }
        String time = (String) timeWheel.getAdapter().getItem(timeWheel.getCurrentItem());
        {
            int selectedHour = 0;
            int selectedMinute = 0;
            // An empty label or a parse failure leaves hour and minute at 0; if only the minute
            // fails, the parsed hour is kept.
            if (!TextUtils.isEmpty(time)) {
                String[] results = time.split(":");
                if (!ArrayUtils.isEmpty(results)) {
                    try {
                        selectedHour = Integer.parseInt(results[0]);
                        selectedMinute = Integer.parseInt(results[1]);
                    } catch (Exception ignore) {
                    }
                }
            }
            FileLogger.debug(TAG, "getTime oneDate = " + oneDate.toString() + " hour = " + selectedHour + " minute = " + selectedMinute);
            // The zone is set before setTime and the field writes, so AM_PM, HOUR and MINUTE are
            // applied in the picker's zone rather than the device default.
            calendar = Calendar.getInstance();
            if (timeZone != null) {
                calendar.setTimeZone(timeZone);
            }
            calendar.setTime(oneDate);
            if (!DateFormatUtil.is24HourFormat()) {
                // Example: PM with label "03:30" sets HOUR 3 under PM, which gives 15:30 on the
                // selected date.
                calendar.set(Calendar.AM_PM, am_pm);
                calendar.set(Calendar.HOUR, selectedHour);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
            }
            calendar.set(Calendar.MINUTE, selectedMinute);
        }
        return calendar.getTime();
    }

    public void setCenterLabel(boolean isCenterLabel) {
        dateWheel.isCenterLabel(isCenterLabel);
        periodWheel.isCenterLabel(isCenterLabel);
        timeWheel.isCenterLabel(isCenterLabel);
    }

    public void setAlphaGradient(boolean isAlphaGradient) {
        dateWheel.setAlphaGradient(isAlphaGradient);
        periodWheel.setAlphaGradient(isAlphaGradient);
        timeWheel.setAlphaGradient(isAlphaGradient);
    }

    /**
     * When false, applySolarTime leaves is24Hour untouched, which keeps the constructor's 24-hour
     * mode.
     */
    public void setAutoDetectHourFormat(boolean autoDetectHourFormat) {
        this.autoDetectHourFormat = autoDetectHourFormat;
    }

    public void setCyclic(boolean cyclic) {
        dateWheel.setCyclic(cyclic);
        periodWheel.setCyclic(cyclic);
        timeWheel.setCyclic(cyclic);
    }

    /**
     * Like the other style setters, this stores the value and applies it to all three wheels right
     * away, so it can run any time after construction.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        this.applyDividerColor();
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
        this.applyDividerType();
    }

    public void setItemsVisibleCount(int count) {
        dateWheel.setItemsVisibleCount(count);
        periodWheel.setItemsVisibleCount(count);
        timeWheel.setItemsVisibleCount(count);
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        applyLineSpacing();
    }

    /**
     * 分钟间隔，0 为逐分钟，另支持 5 或 30
     */
    public void setMinuteInterval(int minuteInterval) {
        // Must be called before the first setSolarTime in a given hour mode, because that mode's
        // hour:minute adapter is built once and then reused.
        this.minuteInterval = minuteInterval;
    }

    /**
     * 设置时间
     *
     * @param year   年
     * @param month  月
     * @param day    日
     * @param hour   时
     * @param minute 分
     * @param week   星期
     */
    public void setSolarTime(int year, int month, int day, int hour, int minute, int week, Calendar calendar) {
        // Hour and minute come before week here and are passed on in applySolarTime's order.
        // Month, day and week are only logged there, year feeds only the adapter's same-year test,
        // and the date selection comes from calendar itself.
        applySolarTime(year, month, day, week, hour, minute, calendar);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        applyTextColorCenter();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        applyTextColorOut();
    }
}
