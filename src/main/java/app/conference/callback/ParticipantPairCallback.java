/*
 * Callback that receives a participant's previous and new value in one call.
 */
package app.conference.callback;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

public interface ParticipantPairCallback {
    void onParticipantPairChanged(ParticipantPojo oldParticipant, ParticipantPojo newParticipant);
}
