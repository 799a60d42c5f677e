package waitingroom;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;

import app.base3.BaseView;

public interface WaitingRoomListener extends BaseView {

    /**
     * Events sent when waiting-room members join or leave.
     */
    interface WaitingRoomEvents {
        void onMemberJoined(@NonNull WaitingRoomMember member);
        void onMemberLeft(@NonNull String userId);
    }

    /**
     * Starts listening for waiting-room join and leave commands.
     */
    void start();

    /**
     * Stops listening.
     */
    void stop();
}
