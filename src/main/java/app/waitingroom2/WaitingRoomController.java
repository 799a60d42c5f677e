/*
 * Turns waiting-room actions into payloads sent through the inherited sendPayload. Joining sends a
 * join payload carrying 1 for joined and 0 otherwise; leaving sends a leave payload built with no
 * arguments.
 */
package app.waitingroom2;

import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.JoinWaitingRoomPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.LeaveWaitingRoomPayload;

import app.connection.PayloadSender;

public class WaitingRoomController extends PayloadSender implements WaitingRoomControl{

    @Override
    public void setWaitingRoomJoined(boolean joined) {
        JoinWaitingRoomPayload payload = new JoinWaitingRoomPayload(joined ? 1 : 0);
        sendPayload(payload);
    }

    @Override
    public void leaveWaitingRoom() {
        LeaveWaitingRoomPayload payload = new LeaveWaitingRoomPayload();
        sendPayload(payload);
    }

}
