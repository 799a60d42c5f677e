/*
 * Turns waiting-room commands into events for a WaitingRoomEvents listener. start registers
 * handlers for the join_waiting_room and leave_waiting_room command keys with dataManager, and
 * stop unregisters them. A join payload becomes a new WaitingRoomMember, and a leave payload
 * becomes just the user id. Each handler is created once and cached, so register and unregister
 * receive the same instances.
 */
package waitingroom;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;

import app.base3.BasePresenter;
import app.notification.NotificationCallback;
import app.notification.NotificationKey;
import app.util2.FileLogger;

import org.json.JSONObject;

public class WaitingRoomPresenter extends BasePresenter implements WaitingRoomListener {

    @NonNull
    private final WaitingRoomListener.WaitingRoomEvents listener;
    private NotificationCallback joinCommandListener;
    private NotificationCallback leaveCommandListener;

    public WaitingRoomPresenter(@NonNull WaitingRoomListener.WaitingRoomEvents listener) {
        this.listener = listener;
    }

    /**
     * Fields are read with optString and optInt, so a missing userId, name or avatar becomes an
     * empty string and a missing isReconnect becomes 0 instead of throwing.
     */
    private void onMemberJoinCommand(String method, String type, JSONObject data) {
        WaitingRoomMember member = new WaitingRoomMember();
        member.setCode(data.optString("userId"));
        member.setName(data.optString("userConferenceName"));
        member.setAvatar(data.optString("avatar"));
        member.setIsReconnect(data.optInt("isReconnect"));
        listener.onMemberJoined(member);
    }

    private void onMemberLeaveCommand(String method, String type, JSONObject data) {
        String userId = data.optString("userId");
        // A missing userId reaches the listener as an empty string, not null.
        listener.onMemberLeft(userId);
    }

    @Override
    public void start() {
        FileLogger.debug(tag, "addNotificationMsgListeners");
        dataManager.register(new NotificationKey("command", "join_waiting_room"), getJoinCommandListener());

        dataManager.register(new NotificationKey("command", "leave_waiting_room"), getLeaveCommandListener());
    }

    @Override
    public void stop() {
        dataManager.unregister(new NotificationKey("command", "join_waiting_room"), getJoinCommandListener());

        dataManager.unregister(new NotificationKey("command", "leave_waiting_room"), getLeaveCommandListener());
    }

    /**
     * Creates the handler on first use and returns that same instance afterwards. Each evaluation
     * of a method reference makes a new object, so without this cache stop would pass unregister a
     * different callback from the one that start registered.
     */
    public NotificationCallback getJoinCommandListener() {
        if (joinCommandListener == null) {
            joinCommandListener = this::onMemberJoinCommand;
        }
        return joinCommandListener;
    }

    public NotificationCallback getLeaveCommandListener() {
        if (leaveCommandListener == null) {
            leaveCommandListener = this::onMemberLeaveCommand;
        }
        return leaveCommandListener;
    }
}
