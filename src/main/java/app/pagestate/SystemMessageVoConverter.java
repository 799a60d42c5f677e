/*
 * Converts a stored system message into the view object used by the message list. It copies fields
 * through a Gson round trip, adds a formatted display time, and then lets the handler registered
 * for the message type rework the object using its extension string. A null input is logged and
 * yields null rather than throwing.
 */
package app.pagestate;

import com.google.gson.Gson;
import com.telnevio.weldefen.main.data.db.SystemMessage;
import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageType;
import com.telnevio.weldefen.main.vp.msgcenter.SystemMessageVo;

import app.sysmsg.handler.SystemMessageHandler;
import app.sysmsg.handler.SystemMessageHandlerRegistry;

import app.util2.FileLogger;
import app.util2.GsonUtils;

/**
 * 系统消息({@link SystemMessage}) VO 模型转换类。
 * <p>
 * 用于转换数据类模型 {@link SystemMessage} 至展示层消息列表使用的消息 VO 模型 {@link SystemMessageVo}。
 *
 */
public class SystemMessageVoConverter {
    private static final String TAG = "SystemMessageVoConverter";

    /**
     * {@link SystemMessage} => {@link SystemMessageVo} 。
     *
     * @param systemMessage {@link SystemMessage}
     * @return {@link SystemMessageVo}
     */
    public static SystemMessageVo convert(final SystemMessage systemMessage) {
        if (systemMessage == null) {
            FileLogger.error(TAG, "systemMessage2SystemMessageVo() | systemMessage is null");
            return null;
        }

        final Gson gson = GsonUtils.getInstance().getOrdinaryGson();
        // Serializing and then deserializing copies every field whose JSON name also exists on
        // SystemMessageVo. Source fields with no counterpart are dropped, and view-only fields
        // keep their defaults.
        final SystemMessageVo systemMessageVo = gson.fromJson(gson.toJson(systemMessage), SystemMessageVo.class);
        // TimeFormatter picks the pattern by comparing the timestamp with the current year and
        // day.
        systemMessageVo.setTimeFormat(TimeFormatter.formatTime(systemMessage.getTimeMillis()));

        final SystemMessageType systemMessageType = SystemMessageType.getSystemMessageTypeByValue(systemMessage.getType());
        // A type with no registered handler skips the enrichment and falls through to the plain
        // copy.
        final SystemMessageHandler systemMessageHandler = SystemMessageHandlerRegistry.getHandler(systemMessageType);
        if (systemMessageHandler != null) {
            final SystemMessageExt systemMessageExt = systemMessageHandler.updateByKey(systemMessageVo.getExtStr(), systemMessageVo);
            // The handler's result replaces the copy only when it is itself a SystemMessageVo. Any
            // other result, including null, leaves the copy returned below.
            if (systemMessageExt instanceof SystemMessageVo) {
                return (SystemMessageVo) systemMessageExt;
            }
        }

        return systemMessageVo;
    }
}
