/*
 * Immutable payload for removing someone from the waiting room. It fixes the BasePayload type to
 * "waiting_room_kick_out" and carries only the conference id.
 */
package com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom;

import com.telnevio.weldefen.main.data.connection.biz.entity.BasePayload;

/**
 * 等待室 踢出
 */
public class WaitingRoomKickOutPayload extends BasePayload {

    private final static long serialVersionUID = 81957540038700599L;
    private final String conferenceId;

    public WaitingRoomKickOutPayload(String conferenceId) {
        super("waiting_room_kick_out");
        this.conferenceId = conferenceId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    @Override
    public String toString() {
        // The output is the base class text, a comma, then for example
        // WaitingRoomKickOutPayload{conferenceId='c1'}.
        return super.toString() + ","
                + "WaitingRoomKickOutPayload{" +
                "conferenceId='" + conferenceId + '\'' +
                '}';
    }
}
