/*
 * Supplies a room-message listener in which each of the eleven waiting-room, vote and
 * conference-closed callbacks it overrides accepts the message and does nothing.
 */
package roommessage;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.ConferenceClosedPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomApprovePayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomDenyPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomErrorPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomKickOutPayload;

/**
 * A subclass can override only the events it handles and inherit empty handling for the rest. An
 * instance can also stand wherever a RoomMessageListener is required but no reaction is wanted.
 */
public class NoOpRoomMessageListener implements RoomMessageListener {
    /**
     * Kick-out notices are dropped and nothing is read from the message.
     */
    @Override
    public void onWaitingRoomKickOut(@NonNull BaseMessage<WaitingRoomKickOutPayload> message) {

    }

    /**
     * The vote callbacks here and below, from launch through participation, result publishing and
     * deletion, all ignore their VotePayload message.
     */
    @Override
    public void onVoteLaunched(@NonNull BaseMessage<VotePayload> message) {

    }

    @Override
    public void onWaitingRoomDeny(@NonNull BaseMessage<WaitingRoomDenyPayload> message) {

    }

    @Override
    public void onConferenceClosed(@NonNull BaseMessage<ConferenceClosedPayload> message) {

    }

    @Override
    public void onWaitingRoomError(@NonNull BaseMessage<WaitingRoomErrorPayload> message) {

    }

    @Override
    public void onPublishResultCancelled(@NonNull BaseMessage<VotePayload> message) {

    }

    @Override
    public void onPublishVoteResult(@NonNull BaseMessage<VotePayload> message) {

    }

    @Override
    public void onVoteDeleted(@NonNull BaseMessage<VotePayload> message) {

    }

    @Override
    public void onWaitingRoomApprove(@NonNull BaseMessage<WaitingRoomApprovePayload> message) {

    }

    @Override
    public void onVoteEnded(@NonNull BaseMessage<VotePayload> message) {

    }

    @Override
    public void onVoteParticipated(@NonNull BaseMessage<VotePayload> message) {

    }

}
