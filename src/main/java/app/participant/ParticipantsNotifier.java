/*
 * Sends a list of ParticipantPojo objects to every ParticipantsCallback via
 * onParticipantsReceived, in list order, passing the same list instance to each and skipping empty
 * listener lists.
 */
package app.participant;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.List;

import app.collection.DistinctList;

import app.conference.callback.ParticipantsCallback;

import app.util2.CollectionUtils;

public class ParticipantsNotifier extends DistinctList<ParticipantsCallback> {

    public void notifyParticipantsChanged(List<ParticipantPojo> participants) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ParticipantsCallback callback : items) {
                callback.onParticipantsReceived(participants);
            }
        }
    }
}
