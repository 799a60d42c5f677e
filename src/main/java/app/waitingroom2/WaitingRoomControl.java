package app.waitingroom2;

/**
 * Controls the user's own waiting-room state.
 */
public interface WaitingRoomControl {
    /**
     * 设置用户等待室的入会状态
     * @param joined true/false
     */
    void setWaitingRoomJoined(boolean joined);

    /**
     * Sent as its own request, separate from setWaitingRoomJoined(false).
     */
    void leaveWaitingRoom();
}
