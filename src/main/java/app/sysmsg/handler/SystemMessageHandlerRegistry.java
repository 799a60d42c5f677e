/*
 * Static registry mapping each system message type to its parser, with four types registered when
 * the class loads. getHandler returns null for a type not among them. Subtypes are not part of the
 * key, so every subtype of a type shares one handler.
 */
package app.sysmsg.handler;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageType;

import java.util.HashMap;
import java.util.Map;

import sysmsg.ApplyInfoParser;
import sysmsg.BusinessExtParser;
import sysmsg.RecordExtParser;
import sysmsg.ScheduleMeetingExtParser;

/**
 * <pre>
 *     desc   : 消息处理器注册表。
 * </pre>
 */
public class SystemMessageHandlerRegistry {

    private static final Map<SystemMessageType, SystemMessageHandler> handlers = new HashMap<>();

    static {
        handlers.put(SystemMessageType.RECORD, new RecordExtParser());
        handlers.put(SystemMessageType.SCHEDULE_MEETING, new ScheduleMeetingExtParser());
        handlers.put(SystemMessageType.BUSINESS, new BusinessExtParser());
        handlers.put(SystemMessageType.APPLY, new ApplyInfoParser());
    }

    public static SystemMessageHandler getHandler(SystemMessageType type) {
        return handlers.get(type);
    }

}
