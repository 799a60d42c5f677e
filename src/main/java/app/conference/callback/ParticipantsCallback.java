/*
 * Single-method callback that receives a whole list of participants at once.
 */
package app.conference.callback;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.List;

public interface ParticipantsCallback {
    void onParticipantsReceived(List<ParticipantPojo> participantList);
}
