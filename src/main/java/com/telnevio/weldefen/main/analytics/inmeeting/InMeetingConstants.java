/*
 * Holds the string codes and static helpers for in-meeting analytics. Each nested enum carries a
 * fixed lowercase string, returned by getValue, that callers put into event parameters. Each
 * static log method builds a new parameter map and sends its event through the InMeetingAS
 * instance obtained from AnalyticsManager.getService. Two mappers turn subtitle view states into
 * "0"/"1" flags.
 */
package com.telnevio.weldefen.main.analytics.inmeeting;

import androidx.annotation.NonNull;

import com.ellevik.teameet.component.vo.SubtitleViewVo;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;

import app.analytics2.AnalyticsManager;

import app.meeting.analytics.InMeetSettingsAnalytics;

import java.util.HashMap;
import java.util.Map;

public class InMeetingConstants {

    // region enum

    /**
     * 启动第二步状态类型与字符串值的映射
     */
    public static class StartingStep2Mapper {
        /**
         * 返回对应字符串值
         * @param type 类型
         * @return SUBTITLE 为 "0"，否则为 "1"
         */
        public static String toValue(@NonNull SubtitleViewVo.StartingStep2StateVoType type) {
            // Only SUBTITLE maps to "0"; every other step type maps to "1".
            return type == SubtitleViewVo.StartingStep2StateVoType.SUBTITLE ?
                    "0" : "1";
        }
    }

    /**
     * 复制会议链接的渠道
     */
    public enum ClickCopyLinkChannel {

        /**
         * Sent under "channel" by clickCopyLink to tell the two places the link can be copied from
         * apart.
         */
        INFO("info"),
        MAIN("main");

        private final String value;

        ClickCopyLinkChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 邀请代表的渠道。
     */
    public enum InviteChannel {

        /**
         * Sent under "channel" by clickMemberListInvite.
         */
        MAIN("main"),
        MEMBER("member");

        private final String value;

        InviteChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 处理等候区成员计划
     */
    public enum DisableWaitingRoomMemberDisposalPlan {
        /**
         * Read by InMeetingAS.switchWaiting only when the waiting room is turned off.
         */
        ADMIT_ALL("admit_all"),  // 允许等候区的所有成员加入会议
        REMOVE_ALL("remove_all"); // 移除等候区所有用户

        private final String value;

        DisableWaitingRoomMemberDisposalPlan(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 处理等候区成员渠道
     */
    public enum ClickAdmitWaitingChannel {
        /**
         * Sent under "channel" by InMeetingAS.clickAdmitWaiting.
         */
        PUSH("push"),
        MEMBER_PANEL("member_panel"); // 成员列表

        private final String value;

        ClickAdmitWaitingChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 处理等候区成员范围
     */
    public enum ClickAdmitWaitingType {
        /**
         * Shared by clickAdmitWaiting and clickRemoveWaiting as their "type" parameter.
         */
        ONE("one"),  // 单个
        ALL("all"); // 所有

        private final String value;

        ClickAdmitWaitingType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    // endregion

    // region log action
    /**
     * 上报点击字幕的事件
     *
     * @param status  开关状态
     * @param trigger 触发来源
     */
    public static void clickCaptions(boolean status, String trigger) {
        Map<String, Object> params = new HashMap<>();
        // The trigger is not checked, so a null trigger goes into the map unchanged.
        params.put("channel", trigger);
        // Unlike the InMeetingAS methods, this status is sent as the string "1" or "0" under
        // "type", not as an integer under "value".
        params.put("type", status ? "1" : "0");
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Click_Captions", params);
    }

    /**
     * 上报点击复制链接的事件
     * @param channel 渠道
     */
    public static void clickCopyLink(@NonNull ClickCopyLinkChannel channel) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel.getValue());
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Click_CopyLink", params);
    }

    /**
     * 上报成员列表中点击邀请的事件
     */
    public static void clickMemberListInvite(@NonNull InviteChannel channel) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel.getValue());

        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Click_MemberListInvite", params);
    }

    /**
     * 上报点击 MuteRec 的事件
     *
     * @param isSilent 是否安静
     */
    public static void clickMuteRec(boolean isSilent) {
        Map<String, Object> params = new HashMap<>();
        // A true isSilent is sent as 1 and false as 0.
        params.put("value", isSilent ? 1 : 0);
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Click_MuteRec", params);
    }

    /**
     * 上报点击我的语言的事件
     *
     * @param channel 触发来源
     */
    public static void clickMyLanguage(@NonNull String channel, @NonNull String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("value", value);
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Click_MyLanguage", params);
    }

    /**
     * 上报点击开始翻译的事件
     *
     * @param status 翻译模式
     */
    public static void clickStartTrans(@NonNull String channel, int type, @NonNull String value, @NonNull MeetingConstant.Translate.TranslateMode status) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        // The type is sent as the raw int. The mode is turned into a name by
        // InMeetSettingsAnalytics.TranslateModeNames.nameOf.
        params.put("type", type);
        params.put("value", value);
        params.put("status", InMeetSettingsAnalytics.TranslateModeNames.nameOf(status));
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Click_StartTrans", params);
    }

    /**
     * 上报点击翻译语言的事件
     */
    public static void clickTransLanguage(@NonNull String channel, @NonNull String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("value", value);
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Click_TransLanguage", params);
    }

    /**
     * 上报关闭翻译的逻辑事件
     */
    public static void logicDisableTrans(int value) {
        Map<String, Object> params = new HashMap<>();
        // The value is passed through unchanged as an int.
        params.put("value", value);
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Logic_DisableTrans", params);
    }

    /**
     * 上报我的语言的逻辑事件
     */
    public static void logicMyLanguage(@NonNull String channel, @NonNull String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("value", value);
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Logic_MyLanguage", params);
    }

    /**
     * 上报翻译语言的逻辑事件
     */
    public static void logicTransLanguage(@NonNull String channel, @NonNull String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("value", value);
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Logic_TransLanguage", params);
    }

    /**
     * 上报设置原声音量的事件
     *
     * @param constant 触发来源
     * @param value 原声音量，按百分比上报
     */
    public static void setOriAudioVol(@NonNull String constant, float value) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", constant);
        // Converts the volume fraction to a whole percentage by truncation. For example, 0.5
        // becomes 50 and 0.756 gives 75.6, which is cut to 75. Nothing clamps the value, so inputs
        // above 1 give results above 100.
        params.put("value", (int) (value * 100));
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Set_OriAudioVol", params);
    }

    /**
     * 上报展示字幕的事件
     */
    public static void showCaptions(@NonNull String constant, @NonNull String value) {
        // Here the first argument goes under "type", whereas showLanguages and the other string
        // helpers put it under "channel".
        Map<String, Object> param = new HashMap<>();
        param.put("type", constant);
        param.put("value", value);
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Show_Captions", param);
    }

    /**
     * 上报展示语言列表的事件
     */
    public static void showLanguages(@NonNull String constant) {
        Map<String, Object> param = new HashMap<>();
        param.put("channel", constant);
        AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Show_Languages", param);
    }
    // endregion

    /**
     * 字幕区域状态flag从字幕视图对象转换成字符串
     *
     * @param state 字幕视图对象
     * @return 处于 STARTING_STEP_1 或 STARTING_STEP_2 时为 "0"，否则为 "1"
     */
    public static String subtitleStateFlag(@NonNull SubtitleViewVo.SubtitleViewState state) {
        // Both starting steps map to "0", so the flag separates those two states from every other
        // state, which gives "1".
        return state == SubtitleViewVo.SubtitleViewState.STARTING_STEP_1 || state == SubtitleViewVo.SubtitleViewState.STARTING_STEP_2 ?
                "0" : "1";
    }
}
