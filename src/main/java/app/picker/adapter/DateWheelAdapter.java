package app.picker.adapter;

import android.text.format.DateFormat;

import com.contrarywind.adapter.WheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One wheel item per day of the calendar's year, each at the start of its day in the calendar's
 * time zone, shown as a short localized month-day-weekday text.
 */
public class DateWheelAdapter implements WheelAdapter<DateWheelAdapter.DateItem> {
    private final List<DateItem> items = new ArrayList<>();

    private int year;

    private TimeZone timeZone;

    public DateWheelAdapter(Calendar calendar) {
        updateCalendar(calendar);
    }

    /**
     * Rebuilds the days for the year and time zone of the given calendar.
     */
    public void updateCalendar(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        timeZone = calendar.getTimeZone();
        items.clear();
        Locale locale = Locale.getDefault();
        SimpleDateFormat format = new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "MMMdEEE"), locale);
        format.setTimeZone(timeZone);
        Calendar day = Calendar.getInstance(timeZone);
        day.clear();
        day.set(year, Calendar.JANUARY, 1);
        while (day.get(Calendar.YEAR) == year) {
            Date date = day.getTime();
            items.add(new DateItem(date, format.format(date)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public boolean isSameYear(int year) {
        return this.year == year;
    }

    /**
     * Index of the day that holds date, in the adapter's time zone; 0 when it is not in the year.
     */
    public int getPosition(Date date) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) != year) {
            return 0;
        }
        return calendar.get(Calendar.DAY_OF_YEAR) - 1;
    }

    public DateItem getDateItem(int index) {
        return items.get(index);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int indexOf(DateItem o) {
        return items.indexOf(o);
    }

    public static class DateItem {
        private final Date date;

        private final String text;

        DateItem(Date date, String text) {
            this.date = date;
            this.text = text;
        }

        public Date getDate() {
            return date;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
