/*
 * Formats meeting times for display relative to now, choosing between patterns and today,
 * yesterday or tomorrow labels. It also answers whether a time falls in the current day, an
 * adjacent day, this month or this year. Each check reads a fresh default-zone Calendar for now
 * and compares its fields with those of the given time. The hour-minute formats follow the device
 * 24-hour setting and are cached per thread, while the year-month-day format is kept in one static
 * field.
 */
package com.telnevio.weldefen.main.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util2.DateFormatUtil;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

public class ConferenceDateUtil {

    /**
     * Per-thread caches, because SimpleDateFormat keeps mutable state; each thread builds its own
     * instance on first use.
     */
    private static ThreadLocal<SimpleDateFormat> mdhmFormat = new ThreadLocal<>();
    private static ThreadLocal<SimpleDateFormat> hmFormat = new ThreadLocal<>();

    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(BaseApplication.getInstance());
    }

    /**
     * Times in the current year use the pattern with weekday; other years use the other-year
     * pattern.
     */
    public static String formatDateWithWeek(long time) {
        int timeStringRes;
        if (isSameYear(time)) {
            timeStringRes = R.string.tmt_current_year_with_week_pattern;
        } else {
            timeStringRes = R.string.tmt_other_year_pattern;
        }
        String timeString = BaseApplication.getInstance().getString(timeStringRes);
        return DateFormatUtil.format(timeString, time);
    }

    /**
     * The pattern is picked on a thread's first call and then reused, so that thread does not see
     * a later change of the 24-hour setting. 24-hour mode uses a fixed month.day hour:minute
     * pattern; otherwise the pattern comes from a localized resource.
     */
    public static SimpleDateFormat getMdhmFormat(Context context) {
        if (mdhmFormat.get() == null) {
            if (is24HourFormat()) {
                mdhmFormat.set(new SimpleDateFormat("M.d HH:mm"));
            } else {
                mdhmFormat.set(new SimpleDateFormat(context.getString(R.string.date_format_mdhm)));
            }
        }
        return mdhmFormat.get();
    }

    /**
     * Same per-thread caching and 24-hour choice as getMdhmFormat, for hour and minute only.
     */
    public static SimpleDateFormat getHmFormat(Context context) {
        if (hmFormat.get() == null) {
            if (is24HourFormat()) {
                hmFormat.set(new SimpleDateFormat("HH:mm "));
            } else {
                hmFormat.set(new SimpleDateFormat(context.getString(R.string.date_format_hm)));
            }
        }
        return hmFormat.get();
    }

    public static String formatYearMonthDay(Context context, long timeInMillis) {
        return getYearMonthDayFormat(context).format(timeInMillis);
    }

    /**
     * Built once from the resource pattern of the first context passed in, then shared by all
     * threads.
     */
    private static SimpleDateFormat yearMonthDayFormat;

    /**
     * The same month and year returns the fixed this-month text without formatting. Another month
     * of this year uses the month pattern, and any other year uses the month-year pattern.
     */
    public static String formatMonth(Context context, long timeInMillis) {
        int res;
        if (isSameYear(timeInMillis)) {
            if (isSameMonth(timeInMillis)) {
                res = R.string.tmt_this_month;
                return context.getString(res);
            } else {
                res = R.string.tmt_month_format;
            }
        } else {
            res = R.string.tmt_month_year_format;
        }
        return DateFormatUtil.format(context.getString(res), timeInMillis);
    }

    /**
     * 格式化日期和时间
     */
    public static String formatRelativeDateTime(Context context, long millis) {
        // Zero is treated as no time and gives an empty string.
        if (millis == 0)
            return "";
        String formattedDateTimeStr = "";
        try {
            // Today and yesterday get a label plus hour and minute; any other time gets month, day
            // and time. An exception is logged and leaves the empty string as the result.
            if (isToday(millis)) {
                String hmStr = getHmFormat(context).format(millis);
                formattedDateTimeStr = context.getResources().getString(R.string.today) + " " + hmStr;
            } else if (isYesterday(millis)) {
                String hmStr = getHmFormat(context).format(millis);
                formattedDateTimeStr = context.getResources().getString(R.string.yesterday) + " " + hmStr;
            } else {
                formattedDateTimeStr = getMdhmFormat(context).format(millis);
            }
        } catch (Exception e) {
            FileLogger.debug("ConferenceDateUtil", ExceptionUtils.getStackTrace(e));
        }
        return formattedDateTimeStr;
    }

    private static SimpleDateFormat getYearMonthDayFormat(Context context) {
        if (yearMonthDayFormat == null) {
            String format = context.getString(R.string.format_year_month_day);
            yearMonthDayFormat = new SimpleDateFormat(format);
        }
        return yearMonthDayFormat;
    }

    public static String formatDayWithRelative(long millis) {
        // 2 表示不附加今天/昨天/明天的标签
        int labelType = 2;
        SimpleDateFormat sdf;
        // Other years always show the full year with weekday. Within this year, today, yesterday
        // and tomorrow use the short month-day pattern and add a label, and other days add the
        // weekday.
        if (isSameYear(millis)) {
            if (isToday(millis)) {
                sdf = DateFormatUtil.getFormat(BaseApplication.getInstance().getString(R.string.conference_date_format_mmdd));
                labelType = 0;
            } else if (isYesterday(millis)) {
                sdf = DateFormatUtil.getFormat(BaseApplication.getInstance().getString(R.string.conference_date_format_mmdd));
                labelType = -1;
            } else if (isTomorrow(millis)) {
                sdf = DateFormatUtil.getFormat(BaseApplication.getInstance().getString(R.string.conference_date_format_mmdd));
                labelType = 1;
            } else {
                sdf = DateFormatUtil.getFormat(BaseApplication.getInstance().getString(R.string.conference_date_format_mmddeeee));
            }
        } else {
            sdf = DateFormatUtil.getFormat(BaseApplication.getInstance().getString(R.string.conference_date_format_yyyymmddeeee));
        }

        String labelString = "";
        // Label type 2 matches no case, so no label is appended.
        switch (labelType) {
            case -1:
                labelString = " " + BaseApplication.getInstance().getString(R.string.yesterday);
                break;
            case 0:
                labelString = " " + BaseApplication.getInstance().getString(R.string.today);
                break;
            case 1:
                labelString = " " + BaseApplication.getInstance().getString(R.string.tomorrow);
                break;
        }
        return sdf.format(millis) + labelString;
    }

    /**
     * Compares year and day of year for now and for millis in the default zone; any exception
     * yields false.
     */
    public static boolean isToday(long millis) {
        boolean flag = false;
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_YEAR);

            calendar.setTimeInMillis(millis);

            int curYear = calendar.get(Calendar.YEAR);
            int curDay = calendar.get(Calendar.DAY_OF_YEAR);

            if (year == curYear && day == curDay) {
                flag = true;
            }
        } catch (Exception e) {
            FileLogger.debug("ConferenceDateUtil", ExceptionUtils.getStackTrace(e));
        }
        return flag;
    }

    public static boolean isYesterday(long millis) {
        boolean flag = false;
        try {
            Calendar calendar = Calendar.getInstance();
            // 回退一天后比较，跨年时也能正确判断
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            // On the first day of a year, the shifted calendar reads the last day of the previous
            // year, so a time from that day still matches by year and day of year.
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_YEAR);

            // The same instance is reused only after the reference year and day have been read
            // into locals.
            calendar.setTimeInMillis(millis);

            int curYear = calendar.get(Calendar.YEAR);
            int curDay = calendar.get(Calendar.DAY_OF_YEAR);

            if (year == curYear && day == curDay) {
                flag = true;
            }
        } catch (Exception e) {
            FileLogger.debug("ConferenceDateUtil", ExceptionUtils.getStackTrace(e));
        }
        return flag;
    }

    /**
     * Mirror of isYesterday, with now moved forward one day instead of back.
     */
    public static boolean isTomorrow(long millis) {
        boolean flag = false;
        try {
            Calendar calendar = Calendar.getInstance();
            // 前进一天后比较，跨年时也能正确判断
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_YEAR);

            calendar.setTimeInMillis(millis);

            int curYear = calendar.get(Calendar.YEAR);
            int curDay = calendar.get(Calendar.DAY_OF_YEAR);

            if (year == curYear && day == curDay) {
                flag = true;
            }
        } catch (Exception e) {
            FileLogger.debug("ConferenceDateUtil", ExceptionUtils.getStackTrace(e));
        }
        return flag;
    }

    /**
     * True when now and the given time have the same year in the default zone; false on any
     * exception.
     */
    public static boolean isSameYear(long timeInMillis) {
        boolean flag = false;
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);

            calendar.setTimeInMillis(timeInMillis);
            int curYear = calendar.get(Calendar.YEAR);
            if (year == curYear) {
                flag = true;
            }
        } catch (Exception e) {
            FileLogger.debug("ConferenceDateUtil", ExceptionUtils.getStackTrace(e));
        }
        return flag;
    }

    /**
     * The year must match as well as the month, because the same month in another year gives the
     * same MONTH value.
     */
    public static boolean isSameMonth(long timeInMillis) {
        boolean flag = false;
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);

            calendar.setTimeInMillis(timeInMillis);
            int curYear = calendar.get(Calendar.YEAR);
            int curMonth = calendar.get(Calendar.MONTH);
            if (year == curYear && month == curMonth) {
                flag = true;
            }
        } catch (Exception e) {
            FileLogger.debug("ConferenceDateUtil", ExceptionUtils.getStackTrace(e));
        }
        return flag;
    }
}
