/*
 * Fires a payload-free event by calling onParticipantVoiceChanged on every
 * OnParticipantVoiceListener in the inherited list.
 */
package app.participant;

import java.util.Iterator;

import app.collection.DistinctList;

import app.conference.callback.OnParticipantVoiceListener;

/**
 * 描述：简单事件通知器。
 * 只用于通知事件发生，不包含数据。
 */
public final class SimpleEventNotifier extends DistinctList<OnParticipantVoiceListener> {
    public final void notifyEvent() {
        final Iterable items = this.items;
        // Only a null list is skipped; an empty list simply iterates zero times, so no
        // CollectionUtils check is needed.
        if (items != null) {
            final Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                final OnParticipantVoiceListener listener = (OnParticipantVoiceListener) iterator.next();
                listener.onParticipantVoiceChanged();
            }
        }
    }
}
