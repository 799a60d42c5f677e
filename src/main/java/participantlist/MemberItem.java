/*
 * A participant-list row for one joined member. It pairs the participant with the listener that
 * receives the row's check changes. Both are required, non-null and final, so a row keeps the same
 * participant and listener for its whole life.
 */
package participantlist;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.ParticipantListItemType;

public class MemberItem extends ParticipantListItem {

    @NonNull
    private final ParticipantPojo participant;

    @NonNull
    private final MemberItemListener listener;

    public MemberItem(@NonNull ParticipantPojo participant, @NonNull MemberItemListener listener) {
        this.participant = participant;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ParticipantListItemType getItemType() {
        return ParticipantListItemType.JOINED_MEETING_MEMBER;
    }

    @NonNull
    public MemberItemListener getListener() {
        return listener;
    }

    @NonNull
    public ParticipantPojo getParticipant() {
        return participant;
    }

    /**
     * Reports a row's checked state together with the participant it belongs to, so a single
     * listener can serve many rows.
     */
    public interface MemberItemListener {
        void onCheckedChanged(@NonNull ParticipantPojo participant, boolean isChecked);
    }
}
