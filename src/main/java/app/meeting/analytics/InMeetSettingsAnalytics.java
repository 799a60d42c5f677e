/*
 * Reports in-meeting settings events to the analytics service: a translate-mode change is logged
 * with a short mode name, and an allow-trans click is logged with its integer type.
 */
package app.meeting.analytics;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.analytics.inmeeting.setting.InMeetSettingsAS;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;

import app.analytics2.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class InMeetSettingsAnalytics {
    public static final class TranslateModeNames {

        /**
         * Only SUBTITLE_VOICE_TRANSLATE maps to speech; every other mode, including any added
         * later, is reported as caption.
         */
        public static String nameOf(@NonNull MeetingConstant.Translate.TranslateMode translateMode) {
            if (translateMode == MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE) {
                return "speech";
            } else {
                return "caption";
            }
        }
    }

    public static void reportModeChange(@NonNull MeetingConstant.Translate.TranslateMode mode) {
        // Each event sends a fresh one-entry map, keyed value here and type below.
        Map<String, Object> params = new HashMap<>();
        params.put("value", TranslateModeNames.nameOf(mode));
        AnalyticsManager.getService(InMeetSettingsAS.class).logEvent("InMeetSettings_Logic_ModeChange", params);
    }

    public static void reportAllowTransClick(@NonNull int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        AnalyticsManager.getService(InMeetSettingsAS.class).logEvent("InMeetSettings_Click_AllowTrans", params);
    }
}
