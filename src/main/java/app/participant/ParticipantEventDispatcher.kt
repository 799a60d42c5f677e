/*
 * Forwards one participant change to each callback held in the inherited list.
 */
package app.participant

import app.collection.DistinctList
import app.conference.callback.ParticipantCallback
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo

class ParticipantEventDispatcher : DistinctList<ParticipantCallback>() {

    fun dispatchParticipant(participantPojo: ParticipantPojo) {
        // The safe call means nothing is dispatched when the list's items are null.
        items?.forEach {
            it.onParticipantChanged(participantPojo)
        }
    }
}
