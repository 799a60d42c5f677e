/*
 * Carries nothing but its fixed message type, "leave_waiting_room"; the type alone tells the
 * receiver what happened.
 */
package com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom;

import com.telnevio.weldefen.main.data.connection.biz.entity.BasePayload;

/**
 * 等待室 离开
 */
public class LeaveWaitingRoomPayload extends BasePayload {

    private static final long serialVersionUID = -3062357402945127551L;

    public LeaveWaitingRoomPayload() {
        super("leave_waiting_room");
    }
}
