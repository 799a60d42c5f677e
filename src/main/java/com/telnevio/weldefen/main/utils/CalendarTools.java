/*
 * Calendar helpers that compare dates by year, month and day, turn epoch seconds into Calendar
 * objects, and find the start of a day or month. Null or non-positive input gives a sentinel
 * instead of an exception: null from the Calendar builders, zero from the seconds variants and -2
 * from the comparison.
 */
package com.telnevio.weldefen.main.utils;

import java.util.Calendar;
import java.util.TimeZone;

import app.util2.FileLogger;

public class CalendarTools {
	
	/**
	 * 比较两个日期的年月日：a早于b返回-1，晚于b返回1，相同返回0，参数为空返回-2
	 */
	public static int compareYMD(Calendar a, Calendar b) {
		if (a == null || b == null) {
			FileLogger.debug("CalendarTools","compareYMD a is null or b is null>error!");
			return -2;
		}

		// Each field is read in its own calendar's time zone, so two calendars for the same
		// instant in different zones can compare unequal.
		int year1 = a.get(Calendar.YEAR);
		final int month1 = a.get(Calendar.MONTH);
		final int day1 = a.get(Calendar.DATE);
		final int year2 = b.get(Calendar.YEAR);
		final int month2 = b.get(Calendar.MONTH);
		final int day2 = b.get(Calendar.DATE);
		// Year, then month, then day decide in turn; for example, the same year with months 3 and
		// 5 returns -1 without looking at days.
		if (year1 < year2) {
			return -1;
		} else if (year1 > year2) {
			return 1;
		} else {
			if (month1 < month2) {
				return -1;
			} else if (month1 > month2) {
				return 1;
			} else {
				if (day1 < day2) {
					return -1;
				} else if (day1 > day2) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	}

    /**
     * Seconds times 1000 give millis, so 1 becomes 1000. Zero or negative input returns null, so
     * the epoch itself gets no Calendar.
     */
    public static Calendar toCalendar(long timeInSecond) {
        if (timeInSecond <= 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInSecond * 1000);
        return calendar;
    }


    /**
     * Like toCalendar, but the fields are read in the given zone rather than the default one.
     */
    public static Calendar toCalendarInZone(long timeInSecond, TimeZone timeZone) {
        if (timeInSecond <= 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeInSecond * 1000);
        return calendar;
    }
	
	/**
	 * 获取一天开始的时间
	 */
	public static Calendar getStartTimeOfDay(Calendar calendar) {
        if (null == calendar) {
            FileLogger.debug("CalendarTools", "getStartTimeOfDayCalendar calendar is null>error!");
            return null;
        }
		// Works on a copy in the input's zone, so the caller's calendar is left unchanged;
		// 14:35:20.500 becomes 00:00:00.000 on the same day.
		Calendar startTimeOfDayCalendar = Calendar.getInstance(calendar.getTimeZone());// 得到一个Calendar的实例
		startTimeOfDayCalendar.setTimeInMillis(calendar.getTimeInMillis());
		startTimeOfDayCalendar.set(Calendar.HOUR_OF_DAY, 0); // 设置小时;
		startTimeOfDayCalendar.set(Calendar.MINUTE, 0); // 设置分钟;
		startTimeOfDayCalendar.set(Calendar.SECOND, 0); // 设置秒;
		startTimeOfDayCalendar.set(Calendar.MILLISECOND, 0);
		return startTimeOfDayCalendar;
	}

    public static long getStartTimeOfDaySecond(Calendar calendar) {
        Calendar startTimeOfDay = getStartTimeOfDay(calendar);
        if (null == startTimeOfDay) {
            return 0;
        }
        return startTimeOfDay.getTimeInMillis() / 1000;
    }

    /**
     * 获取一个月的开始的时间
     */
    public static Calendar getStartTimeOfMonth(Calendar calendar) {
        if (null == calendar) {
            FileLogger.debug("CalendarTools", "getStartTimeOfDayCalendar calendar is null>error!");
            return null;
        }
        Calendar startTimeOfMonthCalendar = Calendar.getInstance(calendar.getTimeZone());// 得到一个Calendar的实例
        startTimeOfMonthCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // The day of month is set to 1 before the clock fields, giving midnight on the first of
        // the month in the input's zone.
        startTimeOfMonthCalendar.set(Calendar.DAY_OF_MONTH,1); // 设置日;
        startTimeOfMonthCalendar.set(Calendar.HOUR_OF_DAY, 0); // 设置小时;
        startTimeOfMonthCalendar.set(Calendar.MINUTE, 0); // 设置分钟;
        startTimeOfMonthCalendar.set(Calendar.SECOND, 0); // 设置秒;
        startTimeOfMonthCalendar.set(Calendar.MILLISECOND, 0);
        return startTimeOfMonthCalendar;
    }

    public static long getStartTimeOfMonthSecond(Calendar calendar) {
        if (null == calendar) {
            FileLogger.debug("CalendarTools", "getStartTimeOfMonthSecond ： calendar is null");
            return 0;
        }
        Calendar startTimeOfMonth = getStartTimeOfMonth(calendar);
        if (null == startTimeOfMonth) {
            return 0;
        }
        return startTimeOfMonth.getTimeInMillis() / 1000;
    }
}
