package app.recording;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * 录制时长格式化
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /**
     * Formats a duration in milliseconds as mm:ss, or HH:mm:ss from one hour on: 65000 gives
     * "01:05", 3723000 gives "01:02:03". Negative values count as 0.
     */
    @NonNull
    public static String formatDuration(long durationMs) {
        long totalSeconds = Math.max(durationMs, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
