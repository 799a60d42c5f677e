/*
 * Reads the primary locale of the context's configuration, using the locale list on API 24 and
 * later and the legacy field before that. It turns that locale into a language-country tag, which
 * is used to detect three Chinese regions.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleUtil {
    private static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    public static String getLanguageTag(Context context) {
        Locale locale = getLocale(context);
        // A Taiwan Chinese locale gives "zh-TW"; a locale with no country gives a trailing dash,
        // such as "en-".
        String target = locale.getLanguage() + "-" + locale.getCountry();
        FileLogger.debug("PhoneUtil", "getPhoneLanguage target=" + target);
        return target;
    }

    /**
     * May call getLanguageTag up to three times, logging each time. Only these three regions
     * match, so "zh-SG" or "zh-" returns false.
     */
    public static boolean isChineseLocale(Context context) {
        return "zh-CN".equals(LocaleUtil.getLanguageTag(context)) ||
                "zh-TW".equals(LocaleUtil.getLanguageTag(context)) ||
                "zh-HK".equals(LocaleUtil.getLanguageTag(context));
    }
}
