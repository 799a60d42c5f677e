/*
 * A participant-list row for one person waiting to enter the meeting. It wraps the waiting-room
 * member, says whether the row may be selected, and holds the listener for approve and refuse
 * actions. isApproved reads the member directly, so it follows the member's current state rather
 * than a value captured when the item was built.
 */
package participantlist;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.ParticipantListItemType;

public class WaitingRoomMemberItem extends ParticipantListItem {

    @NonNull
    private final WaitingRoomMember member;

    // 该成员项是否可被选择
    private final boolean selectable;

    @NonNull
    private final WaitingRoomMemberListener listener;

    public WaitingRoomMemberItem(@NonNull WaitingRoomMember member, boolean selectable, @NonNull WaitingRoomMemberListener listener) {
        this.member = member;
        this.selectable = selectable;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ParticipantListItemType getItemType() {
        return ParticipantListItemType.WAITING_ROOM_MEMBER;
    }

    /**
     * Fixed at construction; whether a member can be selected is decided by whoever builds the
     * item.
     */
    public boolean isSelectable() {
        return selectable;
    }

    @NonNull
    public WaitingRoomMemberListener getListener() {
        return listener;
    }

    @NonNull
    public WaitingRoomMember getMember() {
        return member;
    }

    public boolean isApproved() {
        // Delegates on every call, so it is never stale relative to the member object.
        return member.isApproved();
    }

    /**
     * Both callbacks pass the whole item rather than the member, so the handler can reach the
     * member, the selectable flag or the listener.
     */
    public interface WaitingRoomMemberListener {
        void onApprove(@NonNull WaitingRoomMemberItem memberItem);
        void onRefuse(@NonNull WaitingRoomMemberItem memberItem);
    }
}
