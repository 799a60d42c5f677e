/*
 * Pushes participant list updates and removed-peer notices to ParticipantListCallback objects,
 * each method looping over the inherited list in order and skipping it when empty.
 */
package app.participant;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.List;

import app.collection.DistinctList;

import app.conference.callback.ParticipantListCallback;

import app.util2.CollectionUtils;

public class ParticipantListNotifier extends DistinctList<ParticipantListCallback> {

    /**
     * Delivers the full list through onParticipantsLoaded.
     */
    public void notifyParticipantListChanged(List<ParticipantPojo> participantPojos) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ParticipantListCallback callback : items) {
                callback.onParticipantsLoaded(participantPojos);
            }
        }
    }

    /**
     * Forwards the peer id list and int reason code to each callback's onNamesReceived.
     */
    public void notifyParticipantsRemoved(List<String> invalidPeerIds, int reason) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ParticipantListCallback callback : items) {
                callback.onNamesReceived(invalidPeerIds, reason);
            }
        }
    }
}
