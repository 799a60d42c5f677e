/*
 * Receives the five waiting-room signals that WaitingRoomEventHandler decodes. Each arrives as a
 * BaseMessage wrapping a typed payload, on the thread of that handler's Handler.
 */
package conference.signal;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.ConferenceClosedPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomApprovePayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomDenyPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomErrorPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomKickOutPayload;

public interface WaitingRoomCallback {

    void onConferenceClosed(@NonNull BaseMessage<ConferenceClosedPayload> message);

    void onWaitingRoomApprove(@NonNull BaseMessage<WaitingRoomApprovePayload> message);

    void onWaitingRoomDeny(@NonNull BaseMessage<WaitingRoomDenyPayload> message);

    /**
     * The error payload carries errorCode and errorMsg, read with optInt and optString. Missing
     * fields arrive as 0 and an empty string.
     */
    void onWaitingRoomError(@NonNull BaseMessage<WaitingRoomErrorPayload> message);

    void onWaitingRoomKickOut(@NonNull BaseMessage<WaitingRoomKickOutPayload> message);

}
