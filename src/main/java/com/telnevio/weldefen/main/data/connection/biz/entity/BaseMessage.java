/*
 * Generic envelope pairing a message id with a typed payload, which Gson reads from the JSON key
 * messageJson.
 */
package com.telnevio.weldefen.main.data.connection.biz.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseMessage<T> implements Serializable {

    private static final long serialVersionUID = 1116784367017361756L;

    /**
     * Message id.
     */
    private String msgId;

    /**
     * Payload of message, which contains specific message content.
     */
    @SerializedName("messageJson")
    @NonNull
    private T payload;

    /**
     * The NonNull marks are lint hints only. Gson does not check them, so a message parsed without
     * messageJson can still carry a null payload.
     */
    public BaseMessage(String msgId, @NonNull T payload) {
        this.msgId = msgId;
        this.payload = payload;
    }

    public String getMsgId() {
        return msgId;
    }

    @NonNull
    public T getPayload() {
        return payload;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPayload(@NonNull T payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // Uses the payload's own toString, so the detail shown depends on T.
        return "BaseMessage{" +
                "msgId='" + msgId + '\'' +
                ", payload=" + payload +
                '}';
    }
}
