/*
 * Static helpers for device and locale details, readable durations and GMT offsets, the current
 * user's display identifier, and random UUIDs.
 */
package com.telnevio.weldefen.main.utils;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LanguageUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import app.config.GlobalConfig;
import app.util2.FileLogger;
import app.util2.TwoDigitFormatter;
import com.telnevio.weldefen.main.data.account.AccountMemory;

public class CommonUtil {

    public static String getAppLanguage() {
        return BaseApplication.getInstance().getString(R.string.tmt_app_language);
    }

    public static String getBrand() {
        return Build.BRAND.toLowerCase();
    }

    public static String getModel() {
        return Build.MODEL.toLowerCase();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Shows whole hours and minutes only, dropping seconds and leaving out a zero part. So
     * 5,400,000 ms gives the hour string for 1 followed by the minute string for 30, and anything
     * under one minute gives an empty string.
     */
    public static String formatDuration(long duration) {

        // 得到小时
        long hour = duration / (60 * 60 * 1000);

        // 得到分
        long minute = duration % (60 * 60 * 1000) / (60 * 1000);
        StringBuilder result = new StringBuilder();
        if (hour > 0) {
            String hourUnit = BaseApplication.getInstance().getString(R.string.conf_duration_formatter_hour, hour);
            result.append(hourUnit);
        }
        if (minute > 0) {
            String minUnit = BaseApplication.getInstance().getString(R.string.conf_duration_formatter_min, minute);
            result.append(minUnit);
        }
        return result.toString();
    }

    /**
     * 获取当前账号的用户标识符
     */

    @NonNull
    public static String getUserIdentifier() {
        // Tries the email account's username first, then the latest nickname, and falls back to an
        // empty string, so the result is never null.
        String username = null;

        if (AccountMemory.getInstance().isEmailLoggedIn()){
            username = AccountMemory.getInstance().getUsername();
        }

        if (TextUtils.isEmpty(username)){
            username = GlobalConfig.getLatestNickname();
        }

        if (username == null) {
            username = "";
        }

        return username;
    }

    public static String getCountry() {
        // Returns null when no system locale is available.
        Locale locale = LanguageUtils.getSystemLanguage();
        String country = null;
        if (locale != null) {
            country = locale.getCountry();
        }
        return country;
    }

    public static String getSystemLanguage() {
        Locale locale = LanguageUtils.getSystemLanguage();
        String localeLanguage = null;
        if (locale != null) {
            localeLanguage = locale.getLanguage();
        }
        FileLogger.debug("CommonUtil", "getSystemLanguage localeLanguage=" + localeLanguage);
        return localeLanguage;
    }

    /**
     * 将给定的时区转换为"GMT+08:00"这样形式的时区偏移值
     */
    public static String getGmtOffset(TimeZone timeZone) {
        // The offset is taken at the current moment, so any daylight saving in effect now is
        // included.
        int offset = timeZone.getOffset(System.currentTimeMillis());
        return formatGmtOffset(offset);
    }

    public static String formatGmtOffset(int offset) {
        // Sign and magnitude are split so negative offsets format correctly. For example,
        // -19,800,000 ms becomes 19,800,000, which is 5 hours and 30 minutes, giving GMT-05:30;
        // zero gives GMT+00:00.
        int unsignedOffset = Math.abs(offset);
        int hour = unsignedOffset / (60 * 60 * 1000);
        int min = unsignedOffset % (60 * 60 * 1000) / (60 * 1000);
        return "GMT" + (offset >= 0 ? "+" : "-") + TwoDigitFormatter.formatTwoDigits(hour) + ":" + TwoDigitFormatter.formatTwoDigits(min);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

}
