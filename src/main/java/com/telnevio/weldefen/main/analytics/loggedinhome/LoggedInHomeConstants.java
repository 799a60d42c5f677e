/*
 * Provides analytics helpers for the logged-in home page. An enum holds the banner codes. Two
 * event senders log through the LoggedInHomeAS instance obtained from AnalyticsManager. Two
 * lookups turn a history record state and a new flag into fixed labels, using tables filled once
 * in the static initializer and only read afterwards.
 */
package com.telnevio.weldefen.main.analytics.loggedinhome;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.home.history.enumeration.AllHistoryMeetingsRecordState;

import app.analytics2.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class LoggedInHomeConstants {

    // region enum
    /**
     * 首页 banner 的类型
     */
    public enum BannerType {
        /**
         * clickBanner sends the int from getValue, not the enum name, as "value".
         */
        MAGIC(1),
        UPGRADE_PRO(2);

        private final int value;

        BannerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // endregion

    // region 映射表

    /**
     * 历史会议记录状态映射表
     */
    private static final Map<AllHistoryMeetingsRecordState, String> recordStateLabels;

    /**
     * 新标志映射表
     */
    private static final Map<Boolean, String> newFlagLabels;

    static {
        recordStateLabels = new HashMap<>();
        // NORMAL and GENERATED_NOT_VIEWED both map to "None", so only GENERATING gets a distinct
        // label, "Gen".
        recordStateLabels.put(AllHistoryMeetingsRecordState.NORMAL, "None");
        recordStateLabels.put(AllHistoryMeetingsRecordState.GENERATING, "Gen");
        recordStateLabels.put(AllHistoryMeetingsRecordState.GENERATED_NOT_VIEWED, "None");

        newFlagLabels = new HashMap<>();
        newFlagLabels.put(false, "None");
        newFlagLabels.put(true, "New");
    }

    // endregion

    /**
     * 上报点击 banner 的事件
     *
     * @param bannerType 宣传banner类型
     */
    public static void clickBanner(@NonNull BannerType bannerType) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", bannerType.getValue());
        AnalyticsManager.getService(LoggedInHomeAS.class).logEvent("LoggedInHome_Click_Banner", params);
    }

    /**
     * 上报点击 AI credit 的事件
     *
     * @param credit AI点数
     */
    public static void clickGarveNix(int credit) {
        Map<String, Object> params = new HashMap<>();
        // The credit count is sent unchanged as an int.
        params.put("value", credit);
        AnalyticsManager.getService(LoggedInHomeAS.class).logEvent("LoggedInHome_Click_GarveNix", params);
    }

    /**
     * 获取记录状态对应的label，为空或未知时按 NORMAL 处理
     *
     * @param recordState 历史会议记录状态
     * @return 对应状态的label
     */
    public static @NonNull String recordStateLabel(AllHistoryMeetingsRecordState recordState) {
        // A null state, or any state without an entry in the table, falls back to the NORMAL
        // label, so the result is "None" rather than null.
        if (null != recordState && recordStateLabels.containsKey(recordState)) {
            return recordStateLabels.get(recordState);
        } else {
            return recordStateLabels.get(AllHistoryMeetingsRecordState.NORMAL);
        }
    }

    /**
     * 获取新标志对应的值
     *
     * @param newFlag 新标志
     * @return 对应的值
     */
    public static String newFlagLabel(boolean newFlag) {
        // Both boolean keys are filled in, so this never returns null: true gives "New" and false
        // gives "None".
        return newFlagLabels.get(newFlag);
    }


}
