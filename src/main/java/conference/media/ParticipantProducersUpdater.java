/*
 * Does for the local side what the consumer updater does for remote peers: registered on the
 * conference's producer notifier between start and stop, it maps each local producer event to room
 * session updates keyed by the current account's code. No reordering happens here; pauses and
 * resumes only refresh the user's entry.
 */
package conference.media;

import app.conference.ConferenceMemory;
import app.participant.ProducerNotifier;

import com.telnevio.weldefen.main.data.account.AccountMemory;

import meeting.listener.ProducerListener;

import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.model.Producers;

/**
 * Keeps the local user's entries in the participant list in step with the local producers while
 * started: a screen-share producer adds or removes the user's share entry, and any other change
 * refreshes the user's entry.
 */
public class ParticipantProducersUpdater implements ProducerListener {

    /**
     * Nothing is registered while the notifier is null, and stop then does nothing either.
     */
    public void start() {
        ProducerNotifier notifier = ConferenceMemory.getInstance().getProducerNotifier();
        if (notifier != null) {
            notifier.add(this);
        }
    }

    public void stop() {
        ProducerNotifier notifier = ConferenceMemory.getInstance().getProducerNotifier();
        if (notifier != null) {
            notifier.remove(this);
        }
    }

    @Override
    public void onProducerAdded(Producers.ProducerWrapper producerWrapper) {
        if (producerWrapper.getMediaType() == MediaType.VIDEO_SHARED) {
            ConferenceMemory.getInstance().getRoomSession().addPeerForScreenShare(selfId());
        } else {
            refreshSelf();
        }
    }

    @Override
    public void onProducerRemoved(Producers.ProducerWrapper producerWrapper) {
        if (producerWrapper.getMediaType() == MediaType.VIDEO_SHARED) {
            ConferenceMemory.getInstance().getRoomSession().removePeerForScreenShare(selfId());
        } else {
            refreshSelf();
        }
    }

    @Override
    public void onProducerPaused(Producers.ProducerWrapper producerWrapper) {
        // Pausing or resuming a screen-share producer also just refreshes the entry; the share
        // entry itself changes only on add and remove.
        refreshSelf();
    }

    @Override
    public void onProducerResumed(Producers.ProducerWrapper producerWrapper) {
        refreshSelf();
    }

    /**
     * The local user is identified by the account code, passed where the consumer side passes a
     * remote peer id.
     */
    private static String selfId() {
        return AccountMemory.getInstance().getCode();
    }

    private static void refreshSelf() {
        ConferenceMemory.getInstance().getRoomSession().refreshParticipantByCode(selfId());
    }
}
