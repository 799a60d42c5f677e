/*
 * Maps system-message type and subtype pairs to the landing checker that guards their landing
 * page, filled once in a static initializer. getChecker looks a key up and returns the
 * unsupported-message checker when nothing matches, so its result is never null.
 */
package landing;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageHandlerKey;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageSubType;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageType;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageValidator;

import java.util.HashMap;
import java.util.Map;

import app.util2.FileLogger;

public class LandingPageCheckerManager {

    /**
     * Lookup depends on SystemMessageHandlerKey's equals and hashCode; each registration holds its
     * own checker instance.
     */
    private static Map<SystemMessageHandlerKey, LandingChecker> checkers = new HashMap<>();

    private static LandingChecker fallbackChecker;

    static {
        // 注册通知类型和落地页检查类的对应关系

        // 录音相关
        checkers.put(new SystemMessageHandlerKey(SystemMessageType.RECORD, SystemMessageSubType.RECORD),
                new RecordDetailLandingChecker());

        // 实时字幕相关
        checkers.put(new SystemMessageHandlerKey(SystemMessageType.RECORD, SystemMessageSubType.ASR),
                new RecordDetailLandingChecker());

        // 预定会议相关
        checkers.put(new SystemMessageHandlerKey(SystemMessageType.SCHEDULE_MEETING, SystemMessageSubType.NOTIFICATION),
                new BookMeetingLandingChecker());

        // 业务相关
        checkers.put(new SystemMessageHandlerKey(SystemMessageType.BUSINESS, SystemMessageSubType.BUSINESS),
                new BusinessLandingChecker());

        // 申请相关
        checkers.put(new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.APPLY),
                new ApplyAuditLandingChecker());
        // Approved and denied requests land on the record detail page, while a new request goes to
        // the apply-audit page.
        checkers.put(new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.APPROVED),
                new RecordDetailLandingChecker());
        checkers.put(new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.DENIED),
                new RecordDetailLandingChecker());

        fallbackChecker = new UnsupportedMsgLandingChecker();
    }

    public static LandingChecker getChecker(SystemMessageHandlerKey key) {
        // Keys flagged by isDebugUnsupportedMsgType skip the map entirely. Example: (APPLY,
        // APPROVED) gives a RecordDetailLandingChecker, while an unregistered pair or a flagged
        // key gives the UnsupportedMsgLandingChecker.
        LandingChecker landingChecker = SystemMessageValidator.isDebugUnsupportedMsgType(key) ? null : checkers.get(key);

        if (landingChecker == null) {
            FileLogger.debug("LandingPageCheckerManager", "getLandingPageChecker() | not matched handler when key=" + key);
            landingChecker = fallbackChecker;
        }

        return landingChecker;
    }
}
