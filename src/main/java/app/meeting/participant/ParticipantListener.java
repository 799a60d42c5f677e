/*
 * Callbacks for participant list changes: full refresh, clearing, and a single added participant.
 */
package app.meeting.participant;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

public interface ParticipantListener {
    void onRefresh();

    void onClear();

    void onParticipantAdded(ParticipantPojo participantPojo);
}
