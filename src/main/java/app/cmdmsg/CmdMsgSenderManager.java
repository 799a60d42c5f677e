/*
 * Keeps one RoomMsgSender per room id inside a lazily created singleton, so callers that ask for
 * the same room reuse the sender cached in a map.
 */
package app.cmdmsg;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.util2.FileLogger;

public class CmdMsgSenderManager {
    /**
     * 房间号=>房间消息发送器
     */
    private Map<String, RoomMsgSender> roomSenders = new HashMap<>();

    private static CmdMsgSenderManager instance;

    public static CmdMsgSenderManager getInstance() {
        if (instance == null) {
            synchronized (CmdMsgSenderManager.class) {
                if (instance == null) {
                    instance = new CmdMsgSenderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty ids are logged and return null; otherwise a repeated id gets the cached
     * sender, and a new id gets one built with the id as both room and rid.
     */
    public RoomMsgSender getRoomMsgSender(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            FileLogger.error("CmdMsgSenderManager", "getRoomMsgSender roomId is null>error!");
            return null;
        }
        RoomMsgSender sender = roomSenders.get(roomId);
        if (sender == null) {
            sender = new RoomMsgSender(roomId, roomId);
            roomSenders.put(roomId, sender);
        }
        return sender;
    }
}
