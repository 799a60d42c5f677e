/*
 * Formats recording data for display. A file start time uses one of two string-resource date
 * patterns, chosen by whether its year matches the current year. A byte size becomes a KB, MB or
 * GB label rounded up to one decimal. A fill ratio maps to one of three colour resources using the
 * CLOUD_SPACE_FULL and CLOUD_SPACE_ALMOST_FULL thresholds. applyColoredSpan colours the used-space
 * prefix of a usage text.
 */
package app.record;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;

import java.text.DecimalFormat;
import java.util.Calendar;

import app.util2.DateFormatUtil;

import records.RecordSpaceVo;

public class RecordFormat {

    public static String formatFileStartTime(long millis) {
        Calendar currentTime = Calendar.getInstance();
        // The current year is read before the same Calendar is moved to millis, and both years use
        // the device's default time zone.
        int currentYear = currentTime.get(Calendar.YEAR);
        currentTime.setTimeInMillis(millis);
        boolean thisYear = currentYear == currentTime.get(Calendar.YEAR);
        String formatter = thisYear ? getThisYearFormatter() : getPreviousYearFormatter();
        return TimeUtils.millis2String(millis, DateFormatUtil.getFormat(formatter));
    }

    private static String getPreviousYearFormatter() {
        return BaseApplication.getInstance().getString(R.string.tmt_record_file_start_time_formatter_previous_year);
    }

    private static String getThisYearFormatter() {
        return BaseApplication.getInstance().getString(R.string.tmt_record_file_start_time_formatter_this_year);
    }

    /**
     * Unit thresholds are powers of 1024; for example 1536000 bytes is at least 1048576, so num is
     * 1.4648, ceil(14.648) gives 15, and the result is "1.5MB"; a size of 0 gives "0KB".
     */
    public static String getStorageSpaceFormatText(long size) {
        float num;
        String unit;
        if (size < 1024 * 1024) {
            num = size * 1.0f / 1024;
            unit = "KB";
        } else if (size < 1024 * 1024 * 1024) {
            num = size * 1.0f / (1024 * 1024);
            unit = "MB";
        } else {
            // GB is the largest unit, so 2 TB prints as "2048GB".
            num = size * 1.0f / (1024 * 1024 * 1024);
            unit = "GB";
        }
        // Rounding up keeps any non-zero size from showing as 0, e.g. 100 bytes gives "0.1KB".
        // "0.#" drops a trailing zero, so 2.0 prints "2".
        float processNum = (float) (Math.ceil(num * 10) / 10D);
        DecimalFormat df = new DecimalFormat("0.#");
        return df.format(processNum) + unit;
    }

    /**
     * Thresholds are checked from full downward with >=, so a ratio exactly equal to a threshold
     * takes that threshold's colour.
     */
    public static @ColorRes
    int getUsedSpaceColor(float filledRatio) {
        if (filledRatio >= RecordConstant.CloudSpaceFullTipType.CLOUD_SPACE_FULL.getValue()) {
            return R.color.tmt_record_used_space_full;
        } else if (filledRatio >= RecordConstant.CloudSpaceFullTipType.CLOUD_SPACE_ALMOST_FULL.getValue()) {
            return R.color.tmt_record_used_space_warning;
        } else {
            return R.color.tmt_record_used_space_normal;
        }
    }

    /**
     * Uses the same thresholds as getUsedSpaceColor, but below them it returns the general text
     * colour tmt_color_text_1 instead of tmt_record_used_space_normal.
     */
    public static @ColorRes
    int getUsedSpaceTextColor(float usedSpaceRatio) {
        if (usedSpaceRatio >= RecordConstant.CloudSpaceFullTipType.CLOUD_SPACE_FULL.getValue()) {
            return R.color.tmt_record_used_space_full;
        } else if (usedSpaceRatio >= RecordConstant.CloudSpaceFullTipType.CLOUD_SPACE_ALMOST_FULL.getValue()) {
            return R.color.tmt_record_used_space_warning;
        } else {
            return R.color.tmt_color_text_1;
        }
    }

    /**
     * Colours characters from 0 up to the length of getUsedSpaceText, so that text must begin
     * getSpaceUsageText. If it is longer than the full text, setSpan throws
     * IndexOutOfBoundsException. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of the
     * span take the colour too.
     */
    public static void applyColoredSpan(@NonNull RecordSpaceVo spaceVo, @NonNull TextView tvSpace) {
        String fullSpaceText = spaceVo.getSpaceUsageText();
        SpannableStringBuilder spaceTextSpan = new SpannableStringBuilder(fullSpaceText);
        int start = 0;
        int end = start + spaceVo.getUsedSpaceText().length();
        spaceTextSpan.setSpan(
                new ForegroundColorSpan(tvSpace.getContext().getResources().getColor(spaceVo.getSpaceUsageTextColorResId())),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSpace.setText(spaceTextSpan);
    }
}
