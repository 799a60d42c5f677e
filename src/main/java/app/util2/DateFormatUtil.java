/*
 * Caches one SimpleDateFormat for each pattern and default-locale language, and uses it to format
 * and parse times. format, getFormat and parse are synchronized on the class because the cached
 * formatters are shared mutable objects. Helpers for the device's 24-hour setting and for an
 * hh:mm:ss duration string sit alongside.
 */
package app.util2;

import android.text.format.DateFormat;
import android.util.Log;

import com.telnevio.core.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateFormatUtil {

    /**
     * Keys look like "HH:mm_en"; one entry is added for each new pattern and language pair and
     * none are ever removed.
     */
    private static Map<String, SimpleDateFormat> formatCache = new HashMap(4);

    public synchronized static String format(String formatStr, long millis) {
        SimpleDateFormat simpleDateFormat = getFormat(formatStr);
        if (simpleDateFormat == null) {
            Log.w("DateFormatUtil", "format simpleDateFormat is null>error!");
            return null;
        }
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(millis);
    }

    /**
     * Reads the system 24-hour setting through the application instance, so it needs no caller
     * context.
     */
    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(BaseApplication.getInstance());
    }

    public synchronized static SimpleDateFormat getFormat(String formatStr) {
        String cacheKey = cacheKey(formatStr);
        SimpleDateFormat result = formatCache.get(cacheKey);
        if (result == null) {
            // Built with the default locale at the time of creation; because the key contains the
            // language, a language change produces a new instance.
            result = new SimpleDateFormat(formatStr);
            formatCache.put(cacheKey, result);
        }
        // Resets the zone on every fetch because parse may have left a caller-given zone on the
        // same cached instance.
        result.setTimeZone(TimeZone.getDefault());
        return result;
    }

    private static String cacheKey(final String formatStr) {
        return formatStr + "_" + Locale.getDefault().getLanguage();
    }

    /**
     * Returns epoch milliseconds, or -1 if parsing throws. A non-null timeZone makes the text be
     * read in that zone; otherwise the default zone applies.
     */
    public synchronized static long parse(String dateFormat, String dateText, TimeZone timeZone) {
        SimpleDateFormat simpleDateFormat = getFormat(dateFormat);
        if (timeZone != null) {
            simpleDateFormat.setTimeZone(timeZone);
        }
        if (simpleDateFormat != null) {
            try {
                return simpleDateFormat.parse(dateText).getTime();
            } catch (Exception e) {
                String stackTrace = ExceptionUtils.getStackTrace(e);
                FileLogger.error("DateFormatUtil", stackTrace);
            }
        } else {
            Log.w("DateFormatUtil", "parse simpleDateFormat is null");
        }
        return -1;
    }

    /**
     * Drops sub-second parts and never wraps hours at 24; 3,725,400 ms becomes 3725 s, which is 1
     * h, 62 % 60 = 2 min, 3725 % 60 = 5 s, so "01:02:05".
     */
    public static String formatDuration(long millSeconds) {
        millSeconds /= 1000;
        long second = millSeconds % 60;
        long minute = millSeconds / 60 % 60;
        long hour = millSeconds / 3600;
        return new Formatter().format("%02d:%02d:%02d", hour, minute, second).toString();
    }


}
