/*
 * Waiting-room error message: the fixed type "waiting_room_error" plus an error code and a text,
 * both set once in the constructor.
 */
package com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom;

import com.telnevio.weldefen.main.data.connection.biz.entity.BasePayload;

/**
 * 等待室 错误
 */
public class WaitingRoomErrorPayload extends BasePayload {

    private static final long serialVersionUID = 4415190364460651826L;
    private final int errorCode;
    private final String errorMsg;

    public WaitingRoomErrorPayload(int errorCode, String errorMsg) {
        super("waiting_room_error");
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // Code 5 with the text "full" gives
        // BasePayload{msgType='waiting_room_error'},WaitingRoomErrorPayload{errorCode=5,
        // errorMsg='full'}.
        return super.toString() + ","
                + "WaitingRoomErrorPayload{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
