/*
 * The header row of the waiting-room section. It holds a member count, an expanded flag, a
 * visibility flag and a locked flag, all fixed when the item is built. The expand and collapse
 * listener is called from the row. There are no setters, so a change in count or state means
 * building a new item.
 */
package participantlist;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.ParticipantListItemType;

public class WaitingRoomGroupItem extends ParticipantListItem {

    private int count;
    /**
     * Read-only here; a listener call does not flip this flag, so the list must be rebuilt to show
     * a new state.
     */
    private boolean expanded;
    private boolean visible;
    private final boolean locked;

    @NonNull
    private final WaitingRoomGroupListener listener;

    public WaitingRoomGroupItem(int count, boolean expanded, boolean visible, boolean locked, @NonNull WaitingRoomGroupListener listener) {
        this.count = count;
        this.expanded = expanded;
        this.visible = visible;
        this.locked = locked;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ParticipantListItemType getItemType() {
        return ParticipantListItemType.WAITING_ROOM_GROUP;
    }

    @NonNull
    public WaitingRoomGroupListener getListener() {
        return listener;
    }

    public int getCount() {
        return count;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Two separate callbacks, so the handler learns which way the user toggled without checking
     * the current flag.
     */
    public interface WaitingRoomGroupListener {
        void onExpand();

        void onCollapse();
    }
}
