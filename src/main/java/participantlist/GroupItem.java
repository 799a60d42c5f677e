/*
 * A header row for the joined-meeting section of the participant list, carrying the member count
 * to show beside it.
 */
package participantlist;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.ParticipantListItemType;

public class GroupItem extends ParticipantListItem {

    /**
     * Fixed at construction, since there is no setter.
     */
    private int groupCount;

    public GroupItem(int groupCount) {
        this.groupCount = groupCount;
    }

    @NonNull
    @Override
    public ParticipantListItemType getItemType() {
        return ParticipantListItemType.JOINED_MEETING_GROUP;
    }

    public int getGroupCount() {
        return groupCount;
    }
}
