package app.connection;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telnevio.weldefen.main.data.connection.biz.entity.BasePayload;

import java.util.UUID;

import app.util2.FileLogger;
import fenlevik.FenleVikChannelManager;

/**
 * Sends a payload on the long connection in the form the channel receives messages:
 * {"msgId": ..., "messageJson": {"msgType": ..., ...payload fields}}.
 */
public class PayloadSender {
    private static final Gson GSON = new Gson();

    /**
     * Returns false when the long connection is not there to take the message.
     */
    protected boolean sendPayload(@NonNull BasePayload payload) {
        JsonObject messageJson = GSON.toJsonTree(payload).getAsJsonObject();
        messageJson.addProperty("msgType", payload.getMsgType());
        JsonObject message = new JsonObject();
        message.addProperty("msgId", UUID.randomUUID().toString());
        message.add("messageJson", messageJson);
        boolean sent = FenleVikChannelManager.getInstance().sendMessage(message.toString());
        FileLogger.debug("PayloadSender", "sendPayload : msgType=" + payload.getMsgType() + ",sent=" + sent);
        return sent;
    }
}
