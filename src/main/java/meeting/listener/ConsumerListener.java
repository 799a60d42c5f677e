package meeting.listener;

import androidx.annotation.NonNull;

import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Consumers;

/**
 * Consumer lifecycle events keyed by peer id. On pause and resume, the originator tells whether
 * the local or the remote side caused the change.
 */
public interface ConsumerListener {
    /**
     * Invoked when new consumer added.
     */
    void onConsumerAdded(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer);

    /**
     * Invoked when consumer removed.
     */
    void onConsumerRemoved(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer);

    /**
     * Invoked when a consumer paused.
     */
    void onConsumerPaused(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer, @NonNull Originator originator);

    /**
     * Invoked when a consumer resumed.
     */
    void onConsumerResumed(@NonNull String peerId, @NonNull Consumers.ConsumerWrapper consumer, @NonNull Originator originator);
}
