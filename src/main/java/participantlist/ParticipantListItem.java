/*
 * Base for participant-list rows; each subclass reports a fixed type that picks its row layout.
 */
package participantlist;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.ParticipantListItemType;

public abstract class ParticipantListItem {

    @NonNull
    public abstract ParticipantListItemType getItemType();
}
