/*
 * Callback for a loaded participant list and, separately, for a list of names tagged with a room
 * id.
 */
package app.conference.callback;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.List;

public interface ParticipantListCallback {
    void onParticipantsLoaded(List<ParticipantPojo> participantList);
    void onNamesReceived(List<String> names, int roomId);
}
