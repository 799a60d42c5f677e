/*
 * Turns a push payload's string map into a SystemMessageFromNet, or returns null when the message
 * must be dropped. The checks run in this order: the payload is present, pushType is known, the
 * account may receive this type, messageId is present for persisted types, and title and body are
 * non-empty. messageTime falls back to the current time. After the common fields are set, a
 * type-specific handler from SystemMessageHandlerRegistry may read more keys and can reject the
 * message by returning null.
 */
package app.sysmsg;

import android.text.TextUtils;

import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageType;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageValidator;

import java.util.Map;

import app.sysmsg.handler.SystemMessageHandler;
import app.sysmsg.handler.SystemMessageHandlerRegistry;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

public class SystemMessageParser {

    public static SystemMessageFromNet parse(Map<String, String> dataMap) {
        if (dataMap == null) {
            FileLogger.error("SystemMessageFromNetParser", "parse() | dataMap is null");
            return null;
        }

        // pushType 是最基本的字段存在的
        String pushTypeStr = dataMap.get("pushType");
        // An unknown or absent pushType gives null here, which drops the message.
        SystemMessageType systemMessageType = SystemMessageType.getSystemMessageTypeByValue(pushTypeStr);
        if (systemMessageType == null) {
            FileLogger.error("SystemMessageFromNetParser", "parse() | pushType is null");
            return null;
        }

        // The message passes if the user is logged in by email or the type is allowed for
        // non-registered users; otherwise it is dropped.
        if (!(AccountMemory.getInstance().isEmailLoggedIn() || SystemMessageValidator.isNonRegisteredUserSupported(systemMessageType))) {
            FileLogger.warn("SystemMessageFromNetParser", "parse() | account is not registeredUserAndLoggedIn systemMessageType=" + systemMessageType);
            return null;
        }

        String id = dataMap.get("messageId");
        boolean needPersistent = SystemMessageValidator.isPersistentMsgType(systemMessageType);
        // Persisted types need an id. Other types may carry a null id into the result.
        if (needPersistent && TextUtils.isEmpty(id)) {
            FileLogger.error("SystemMessageFromNetParser", "parse() | need persistent msg messageId is null and systemMessageType=" + systemMessageType);
            return null;
        }

        long timeMillis = 0L;
        try {
            // A missing or non-numeric messageTime makes parseLong throw. The exception is logged
            // and timeMillis stays 0.
            timeMillis = Long.parseLong(dataMap.get("messageTime"));
        } catch (Exception e) {
            FileLogger.error("SystemMessageFromNetParser", ExceptionUtils.getStackTraceString(e));
        }
        // An explicit 0 is handled like a missing time. For example, messageTime "0" and "abc"
        // both become the current time.
        if (timeMillis == 0L) {
            FileLogger.error("SystemMessageFromNetParser", "parse() | messageTime is 0, use current time with messageId=" + id);
            timeMillis = System.currentTimeMillis();
        }

        String title = dataMap.get("title");
        if (TextUtils.isEmpty(title)) {
            FileLogger.error("SystemMessageFromNetParser", "parse() | title is null");
            return null;
        }

        String body = dataMap.get("body");
        if (TextUtils.isEmpty(body)) {
            FileLogger.error("SystemMessageFromNetParser", "parse() | body is null");
            return null;
        }

        // conferenceUri and image are optional and may be null.
        String conferenceUri = dataMap.get("conferenceUri");
        String icon = dataMap.get("image");

        // 关键字段，校验通过
        SystemMessageFromNet systemMessageFromNet = new SystemMessageFromNet();
        systemMessageFromNet.setId(id);
        systemMessageFromNet.setType(pushTypeStr);
        systemMessageFromNet.setTitle(title);
        systemMessageFromNet.setContent(body);
        systemMessageFromNet.setTimeMillis(timeMillis);
        systemMessageFromNet.setConferenceUri(conferenceUri);
        systemMessageFromNet.setIcon(icon);
        // Every parsed message starts unread.
        systemMessageFromNet.setRead(0);
        // The notification reuses the same title and body as the stored message.
        systemMessageFromNet.setNotification(new SystemMessageFromNet.Notification(title, body));

        SystemMessageHandler systemMessageFromNetHandler = SystemMessageHandlerRegistry.getHandler(systemMessageType);
        // Types with no registered handler pass through unchanged. A handler that returns null
        // rejects the message.
        if (systemMessageFromNetHandler != null && systemMessageFromNetHandler.updateByParams(dataMap, systemMessageFromNet) == null) {
            return null;
        }
        return systemMessageFromNet;
    }
}
