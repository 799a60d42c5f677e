/*
 * Formats a millisecond timestamp with one of three localized patterns, chosen by whether it falls
 * today, earlier this year or in another year. The patterns are read from string resources once,
 * when the class loads. That needs the application instance by then, and a later language change
 * is not picked up.
 */
package app.pagestate;

import com.blankj.utilcode.util.TimeUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.utils.ConferenceDateUtil;

import app.util2.DateFormatUtil;

/**
 * 时间展示工具类。
 * <p>
 * 该类提供多种时间展示函数，可以根据本地时间和传入的时间决定时间的具体展示格式。
 *
 */
public class TimeFormatter {

    private static final String timeFormatHhMm = BaseApplication.getInstance().getString(com.telnevio.weldefen.main.R.string.tmt_time_format_hh_mm);
    /**
     * Built from the day-part resource, a space, and the hour-minute resource.
     */
    private static final String timeFormatHMm = BaseApplication.getInstance().getString(com.telnevio.weldefen.main.R.string.tmt_time_format_h_m) + " " + BaseApplication.getInstance().getString(com.telnevio.weldefen.main.R.string.tmt_time_format_hh_mm);
    private static final String timeFormatYyyyHMm = BaseApplication.getInstance().getString(com.telnevio.weldefen.main.R.string.tmt_time_format_yyyy_h_m) + " " + BaseApplication.getInstance().getString(com.telnevio.weldefen.main.R.string.tmt_time_format_hh_mm);

    /**
     * 依照时区提供时间展示。
     * <p>
     * 本地时间位于当前年份，且传入时间就在今天，则不会展示天，只会展示小时+分钟；
     * 本地时间和传入时间位于同一年，则不会展示年，只会展示小时+分钟+月+日；
     * 本地时间和传入时间位于不同年份，则需要展示年 + 月 + 日 + 小时 + 分钟。
     *
     * @param timeMillis 传入的时间，为毫秒级时间戳。
     * @return 依照时区展示后的时间。
     */
    public static String formatTime(long timeMillis) {
        // The hour-minute pattern stays only for timestamps in the current year that are also
        // today.
        String timeFormat = timeFormatHhMm;
        if (ConferenceDateUtil.isSameYear(timeMillis)) {
            if (!ConferenceDateUtil.isToday(timeMillis)) {
                timeFormat = timeFormatHMm;
            }
        } else {
            // Any timestamp outside the current year gets the pattern that includes the year.
            timeFormat = timeFormatYyyyHMm;
        }
        // DateFormatUtil turns the chosen pattern into the format object that TimeUtils applies.
        return TimeUtils.millis2String(timeMillis, DateFormatUtil.getFormat(timeFormat));
    }
}
