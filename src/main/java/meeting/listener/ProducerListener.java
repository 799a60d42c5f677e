package meeting.listener;

import org.zendanex.droid.lib.model.Producers;

/**
 * Producer lifecycle events. Unlike ConsumerListener, only the wrapper is passed, with no peer id
 * or originator.
 */
public interface ProducerListener {
    /**
     * Invoked when new producer added.
     */
    void onProducerAdded(Producers.ProducerWrapper producerWrapper);

    /**
     * Invoked when a producer removed.
     */
    void onProducerRemoved(Producers.ProducerWrapper producerWrapper);

    /**
     * Invoked when a producer paused.
     */
    void onProducerPaused(Producers.ProducerWrapper producerWrapper);

    /**
     * Invoked when a producer resumed.
     */
    void onProducerResumed(Producers.ProducerWrapper producerWrapper);
}
