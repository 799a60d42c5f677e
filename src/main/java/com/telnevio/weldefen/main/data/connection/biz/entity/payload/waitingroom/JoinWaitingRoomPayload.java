/*
 * Payload for entering the waiting room. Its type is always "join_waiting_room", and it carries
 * one int reconnect value that is passed through unchanged.
 */
package com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom;

import com.telnevio.weldefen.main.data.connection.biz.entity.BasePayload;

public class JoinWaitingRoomPayload extends BasePayload {

    private static final long serialVersionUID = 1695504257917745158L;
    private final int isReconnect;

    public JoinWaitingRoomPayload(int isReconnect) {
        super("join_waiting_room");
        this.isReconnect = isReconnect;
    }

    public int getIsReconnect() {
        return isReconnect;
    }

}
