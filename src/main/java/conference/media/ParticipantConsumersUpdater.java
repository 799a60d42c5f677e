/*
 * Listens to the conference's consumer notifier between start and stop and turns each remote
 * consumer event into room session updates. Non-share adds and removes and every pause and resume
 * go through onConsumerChanged with a paused flag, so reordering and refreshing share one path.
 */
package conference.media;

import androidx.annotation.NonNull;

import app.conference.ConferenceMemory;
import app.participant.ConsumerNotifier;

import meeting.listener.ConsumerListener;

import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Consumers;

/**
 * Keeps the participant list in step with the remote consumers while started: a screen-share
 * consumer adds or removes the peer's share entry, a camera consumer that pauses or resumes
 * reorders the list, and any other change refreshes the peer's entry.
 */
public class ParticipantConsumersUpdater implements ConsumerListener {

    /**
     * When the notifier is null nothing is registered and no events arrive, so start has to be
     * called again once a notifier exists; stop likewise does nothing then.
     */
    public void start() {
        ConsumerNotifier notifier = ConferenceMemory.getInstance().getConsumerNotifier();
        if (notifier != null) {
            notifier.add(this);
        }
    }

    public void stop() {
        ConsumerNotifier notifier = ConferenceMemory.getInstance().getConsumerNotifier();
        if (notifier != null) {
            notifier.remove(this);
        }
    }

    @Override
    public void onConsumerAdded(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer) {
        if (consumer.getMediaType() == MediaType.VIDEO_SHARED) {
            ConferenceMemory.getInstance().getRoomSession().addPeerForScreenShare(peerId);
        } else {
            // A newly added consumer counts as paused if either side paused it, so the list order
            // matches whether its video actually plays.
            onConsumerChanged(peerId, consumer, consumer.isRemotelyPaused() || consumer.isLocallyPaused());
        }
    }

    @Override
    public void onConsumerRemoved(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer) {
        if (consumer.getMediaType() == MediaType.VIDEO_SHARED) {
            ConferenceMemory.getInstance().getRoomSession().removePeerForScreenShare(peerId);
        } else {
            // A removed consumer is treated as paused, since the peer no longer sends this media.
            onConsumerChanged(peerId, consumer, true);
        }
    }

    @Override
    public void onConsumerPaused(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer, @NonNull Originator originator) {
        // Pauses and resumes of any media type land here, screen share included; for a share
        // consumer only the peer's entry is refreshed, and its share entry is left as is.
        onConsumerChanged(peerId, consumer, true);
    }

    @Override
    public void onConsumerResumed(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer, @NonNull Originator originator) {
        onConsumerChanged(peerId, consumer, false);
    }

    private void onConsumerChanged(String peerId, Consumers.ConsumerWrapper consumer, boolean paused) {
        // Only camera video changes the order; audio and share changes still refresh the peer's
        // entry below.
        if (consumer.getMediaType() == MediaType.VIDEO) {
            ConferenceMemory.getInstance().getRoomSession().reorderOnVideoChanged(peerId, paused);
        }
        ConferenceMemory.getInstance().getRoomSession().refreshParticipantByCode(peerId);
    }
}
