/*
 * Contract for tracking waiting-room members. init starts tracking. Join and leave events, and
 * approve or deny decisions, change the member set. Listeners receive each refreshed list and the
 * newly joined members. The count and code getters report the last published list, and release
 * stops tracking.
 */
package app.waitingroom;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;

import java.util.List;

/**
 * 等候室模块成员相关逻辑的中转层，包括等候室成员原始数据获取、成员增删、刷新等；
 * 实现类 {@link WaitingRoomMemberManager}
 */
public interface WaitingRoomMemberApi {
    void init();

    void leaveWaitingRoom(@NonNull String name);

    void denyJoin(@NonNull List<String> deviceCodeList);

    void addListener(@NonNull WaitingRoomListener listener);

    void requestAllMembers();

    void joinWaitingRoom(@NonNull String name);

    /**
     * Codes of the members in the last published list.
     */
    List<String> getMemberCodes();

    /**
     * Number of listed members not yet approved.
     */
    int getUnapprovedCount();

    @NonNull
    List<WaitingRoomMember> getMembers();

    void approveJoin(@NonNull List<String> codeList);

    int getMemberCount();

    void removeListener(@NonNull WaitingRoomListener listener);

    void release();

    /**
     * Receives the full updated member list, and separately the members that a join event has just
     * added.
     */
    interface WaitingRoomListener {
        void onMemberListUpdated(List<WaitingRoomMember> memberList);

        void onMembersJoined(List<WaitingRoomMember> memberList);
    }
}
