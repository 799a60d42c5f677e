/*
 * Holds app-level analytics helpers for meetings and realtime credit. A leave-meeting dialog type
 * is turned into an event label, and two enums give the reported role and channel strings. The
 * static report methods put those strings into a small map and log it through the
 * AppAnalyticsService that AnalyticsManager returns. Which role is reported inside a conference is
 * worked out from ConferenceMemory at call time, so nothing is cached here.
 */
package com.telnevio.weldefen.main.analytics.app;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsManager;

import app.component2.ComponentHost;

import app.conference.ConferenceMemory;

import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.LeaveMeetingDialogType;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {

    public static final class LeaveDialogLabels {

        /**
         * The chain uses ==, so a null argument or any type not listed falls through and returns
         * null instead of throwing; for example APP_EVALUATE gives "Evaluate".
         */
        public static String toEventLabel(LeaveMeetingDialogType label) {
            String eventLabel = null;
            if (label == LeaveMeetingDialogType.LOGIN_GUIDE) {
                eventLabel = "RecLogIn";
            } else if (label == LeaveMeetingDialogType.APP_EVALUATE) {
                eventLabel = "Evaluate";
            } else if (label == LeaveMeetingDialogType.MEETING_QUALITY_EVALUATE) {
                eventLabel = "Rate";
            }
            return eventLabel;
        }
    }

    /**
     * The string in each constant is what the report methods below send under the "type" key.
     */
    public enum ClickRealtimeCreditType {
        // 主持人
        CREATOR("creator"),
        // 与会者
        ATTENDEE("attendee"),
        // 会议外
        OFF_MEET("offmeet");

        private final String value;

        ClickRealtimeCreditType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * With inconf false no conference state is read and OFF_MEET is returned. With true, the
         * media engine and conference info from ConferenceMemory are dereferenced directly, so
         * both must be present.
         */
        public static ClickRealtimeCreditType getClickRealtimeCreditType(boolean inconf) {
            ClickRealtimeCreditType realtimeCreditType;
            if (!inconf) {
                realtimeCreditType = OFF_MEET;
            } else {
                ComponentHost host = ConferenceMemory.getInstance().getMediaEngine();
                String selfClientId = host.getButtonState().getLabel();
                String hostClientId = ConferenceMemory.getInstance().getConferenceInfo().getConfSponsorCode();
                // TextUtils.equals is null-safe and treats two nulls as equal, so a null label and
                // a null sponsor code give CREATOR.
                realtimeCreditType = TextUtils.equals(hostClientId, selfClientId) ? CREATOR : ATTENDEE;
            }
            return realtimeCreditType;
        }
    }

    /**
     * The string in each constant is sent under the "channel" key.
     */
    public enum ClickRealtimeCreditChannel {
        // 会中
        IN_MEETING("inmeeting"),
        IN_MEET_SET("inmeetset"),
        // 滤镜
        EFFECTS("effects"),
        //Magic
        MAGIC("magic");

        private final String value;

        ClickRealtimeCreditChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * For example ATTENDEE with EFFECTS logs App_Click_RealtimeCredit with {type=attendee,
     * channel=effects}.
     */
    public static void reportRealtimeCredit(@NonNull ClickRealtimeCreditType type, @NonNull ClickRealtimeCreditChannel channel) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type.getValue());
        data.put("channel", channel.getValue());
        AnalyticsManager.getService(AppAnalyticsService.class).logEvent("App_Click_RealtimeCredit", data);
    }

    /**
     * This sends the same two keys as reportRealtimeCredit and differs only in the event name, so
     * both events can be split by role and channel in the same way.
     */
    public static void reportCreditRecharge(@NonNull ClickRealtimeCreditType type, @NonNull ClickRealtimeCreditChannel channel) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type.getValue());
        data.put("channel", channel.getValue());
        AnalyticsManager.getService(AppAnalyticsService.class).logEvent("App_Click_CreditRecharge", data);
    }

    /**
     * This is logged with no payload.
     */
    public static void reportMagicTimeout() {
        AnalyticsManager.getService(AppAnalyticsService.class).logSimpleEvent("App_Logic_MagicTimeOut");
    }
}
