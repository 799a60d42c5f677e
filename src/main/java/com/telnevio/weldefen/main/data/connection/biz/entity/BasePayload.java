package com.telnevio.weldefen.main.data.connection.biz.entity;

import java.io.Serializable;

/**
 * Content of a long-connection message; msgType tells the receiver which kind it is.
 */
public class BasePayload implements Serializable {

    private static final long serialVersionUID = -3184526921905872310L;

    private final String msgType;

    public BasePayload(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    @Override
    public String toString() {
        return "BasePayload{" +
                "msgType='" + msgType + '\'' +
                '}';
    }
}
