/*
 * Formats a start and end timestamp into one display string. Dates use one of two localized
 * patterns, chosen by whether the year matches the current year, and times use a localized
 * hour-minute pattern; all three patterns come from the application's string resources. When both
 * ends fall on the same day, the date is written only once.
 */
package vote;

import android.content.Context;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.utils.CalendarTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeRangeFormatter {

    /**
     * A fresh SimpleDateFormat on each call means no instance of that non-thread-safe class is
     * shared. It uses the default locale and time zone.
     */
    private static String formatWithPattern(@NonNull String pattern, long time) {
        DateFormat format = new SimpleDateFormat(pattern);
        return TimeUtils.millis2String(time, format);
    }

    private static String formatHourMinute(long time) {
        Context context = BaseApplication.getInstance();
        String  pattern = context.getString(R.string.tmt_time_format_hh_mm);
        return   formatWithPattern(pattern, time);
    }

    private static String formatCurrentYear(long time) {
        Context context = BaseApplication.getInstance();
        String  pattern = context.getString(R.string.tmt_current_year_pattern);
        return   formatWithPattern(pattern, time);
    }

    private static String formatOtherYear(long time) {
        Context context = BaseApplication.getInstance();
        String  pattern = context.getString(R.string.tmt_other_year_pattern);
        return   formatWithPattern(pattern, time);
    }

    /**
     * Only the YEAR field is compared, so month and day play no part.
     */
    private static boolean isSameYear(@NonNull Calendar c1, @NonNull Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    public static String formatTimeRange(long start, long end) {
        Calendar  startCal = Calendar.getInstance();
        startCal.setTimeInMillis(start);
        Calendar    endCal = Calendar.getInstance();
        endCal.setTimeInMillis(end);
        // Used only to choose between the current-year and other-year date patterns.
        Calendar     today = Calendar.getInstance();
        String startTimeStr = formatHourMinute(start);
        String   endTimeStr = formatHourMinute(end);

        StringBuilder builder = new StringBuilder();

        // A result of 0 is treated as the same day, which gives "<date>  <start time> - <end
        // time>". For example, 09:00 to 10:30 on one day of this year prints the current-year date
        // once, followed by both times.
        int compareResult = CalendarTools.compareYMD(startCal, endCal);
        if (compareResult == 0) {
            if (isSameYear(startCal, today)) {
                builder.append(formatCurrentYear(start));
            } else {
                builder.append(formatOtherYear(start));
            }

            builder.append("  ")
                    .append(startTimeStr)
                    .append(" - ");

        } else {

            // On different days, each end gets its own date pattern, chosen separately. A range
            // from last year into this year therefore mixes both patterns: "<start date>  <start
            // time> - <end date>  <end time>".
            String startDatePart, endDatePart;

            if (isSameYear(startCal, today)) {
                startDatePart = formatCurrentYear(start);
            } else {
                startDatePart = formatOtherYear(start);
            }

            if (isSameYear(endCal, today)) {
                endDatePart = formatCurrentYear(end);
            } else {
                endDatePart = formatOtherYear(end);
            }

            builder.append(startDatePart)
                    .append("  ")
                    .append(startTimeStr)
                    .append(" - ")
                    .append(endDatePart)
                    .append("  ");
        }

        // The end time closes both layouts.
        builder.append(endTimeStr);

        return builder.toString();
    }
}
