/*
 * Tells every ParticipantPairCallback about a pair of participants by calling
 * onParticipantPairChanged with both, in list order.
 */
package app.participant;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.Iterator;

import app.collection.DistinctList;

import app.conference.callback.ParticipantPairCallback;

/**
 * 描述：参与人员变更事件通知器。
 * 用于通知参与人员之间的变更事件。
 */
public final class ParticipantChangeNotifier extends DistinctList<ParticipantPairCallback> {
    public final void notifyParticipantSwapped(final ParticipantPojo first, final ParticipantPojo second) {
        final Iterable items = this.items;
        // Only a null list is skipped; an empty one simply runs zero iterations, and null pair
        // arguments pass through unchecked.
        if (items != null) {
            final Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                final ParticipantPairCallback listener = (ParticipantPairCallback) iterator.next();
                listener.onParticipantPairChanged(first, second);
            }
        }
    }
}
