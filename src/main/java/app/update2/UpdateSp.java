/*
 * Limits how often the optional-update prompt appears for one inner version. Each version, per
 * debug environment, gets its own preferences file holding a show count and the last show time,
 * measured on server-adjusted time. increaseShowTimes records a show, and ifNeedShowUpdateDialog
 * allows at most three shows with growing gaps between them.
 */
package app.update2;

import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import app.config.GlobalConfig;
import app.util2.FileLogger;
import debug.config.DebugConfig;

public class UpdateSp {

    /**
     * Maps the number of the upcoming show to the minimum gap since the last show: the first show
     * has no wait, the second needs two days and the third needs seven.
     */
    private static final Map<Integer, Long> minIntervals = new HashMap<>();

    static {
        minIntervals.put(1, 0L);
        minIntervals.put(2, 2L * 24L * 60L * 60L * 1000L);
        minIntervals.put(3, 7L * 24L * 60L * 60L * 1000L);
    }

    private static SPUtils getSp(String version) {
        // Because the file name includes the environment and the version, a new version starts
        // again from zero shows.
        return SPUtils.getInstance("update_apk_" + DebugConfig.getEnv() + "_" + version);
    }

    private static int getShowTimes(String version) {
        return getSp(version).getInt("show_update_dialog_times", 0);
    }

    private static long getCurrentTime() {
        return GlobalConfig.adjustTimeByServerOffset(System.currentTimeMillis());
    }

    private static long getLastShowTime(String version) {
        return getSp(version).getLong("last_show_update_dialog_time");
    }

    private static void setLastShowTime(String version, long now) {
        FileLogger.debug("UpdateSp", "setLastShowUpdateDialogTime time="+now);
        getSp(version).put("last_show_update_dialog_time", now);
    }

    public static void increaseShowTimes(String version) {
        int updatedValue = getShowTimes(version) + 1;
        FileLogger.debug("UpdateSp", "increaseShowUpdateDialogTimesWithNotForce updatedValue="+updatedValue);
        getSp(version).put("show_update_dialog_times", updatedValue);
        setLastShowTime(version,getCurrentTime());
    }

    public static boolean ifNeedShowUpdateDialog(String version) {
        boolean result;
        int nextShowUpdateDialogTime = getShowTimes(version) + 1;
        // After three recorded shows this always refuses.
        if (nextShowUpdateDialogTime > 3) {
            FileLogger.warn("UpdateSp", "ifNeedShowUpdateDialog nextShowUpdateDialogTime = " + nextShowUpdateDialogTime + ", larger than max times=3");
            return false;
        }

        final Long minInterval = minIntervals.get(nextShowUpdateDialogTime);
        // Covers a show number that has no entry in the table.
        if (minInterval == null) {
            FileLogger.error("UpdateSp", "ifNeedShowUpdateDialog minInterval is null");
            return false;
        }

        long diffBetweenLastShowUpdateDialogTime = getCurrentTime() - getLastShowTime(version);
        // The gap must be strictly greater than the minimum. For example, one earlier show made a
        // day ago gives next show 2, a gap of 86400000 ms and a minimum of 172800000 ms, so no
        // prompt.
        result = diffBetweenLastShowUpdateDialogTime > minInterval;

        FileLogger.debug("UpdateSp", "ifNeedShowUpdateDialog : diffBetweenLastShowUpdateDialogTime="+diffBetweenLastShowUpdateDialogTime+",minInterval="+minInterval+",ifNeedShowUpdateDialog="+result);
        return result;
    }
}
