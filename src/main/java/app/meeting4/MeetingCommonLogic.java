package app.meeting4;

import app.conference.ConferenceMemory;
import app.state.RoomState;

/**
 * Member-limit rules shared by the host controls and the participant list. A limit of 0 or less
 * means no limit. Members in the meeting are the room's peers plus this client.
 */
public class MeetingCommonLogic {

    /**
     * The app is handed no capacity (the conference's "num" is its current member count, 1 for a
     * meeting just created), so no limit applies here; the server refuses joiners past the
     * meeting's capacity.
     */
    public static int getMeetingMemberLimit() {
        return 0;
    }

    private static int getInMeetingMemberCount() {
        return RoomState.getInstance().getPeers().getAllPeers().size() + 1;
    }

    private static int getWaitingMemberCount() {
        return ConferenceMemory.getInstance().getWaitingRoomMemberManager().getMemberCount();
    }

    /**
     * 会议中的成员是否已达到人数限制
     */
    public static boolean isMemberInMeetingReachLimit() {
        int limit = getMeetingMemberLimit();
        return limit > 0 && getInMeetingMemberCount() >= limit;
    }

    /**
     * 会议中的成员加上等候室全部成员是否超过人数限制
     */
    public static boolean isAllMembersOverMeetingMemberLimit() {
        int limit = getMeetingMemberLimit();
        return limit > 0 && getInMeetingMemberCount() + getWaitingMemberCount() > limit;
    }

    /**
     * 还可准入的成员数 (never below 0)
     */
    public static int getRemindAllowMemberCount() {
        int limit = getMeetingMemberLimit();
        if (limit <= 0) {
            return getWaitingMemberCount();
        }
        return Math.max(0, limit - getInMeetingMemberCount());
    }
}
