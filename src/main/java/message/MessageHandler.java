package message;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Handles one kind of message received on the long connection. The channel manager picks the
 * handler by the msgType inside messageJson.
 */
public interface MessageHandler {
    /**
     * @param msgId   id of the message, "" when the message has none
     * @param msgType the msgType the handler was registered for
     * @param message the messageJson object
     */
    void onMessage(String msgId, @NonNull String msgType, @NonNull JSONObject message);
}
