/*
 * Relays producer lifecycle events to ProducerListener objects: every method passes one
 * ProducerWrapper to a single listener method on each registered listener, in order, and skips the
 * loop when CollectionUtils finds no listeners.
 */
package app.participant;

import app.collection.DistinctList;

import app.util2.CollectionUtils;

import meeting.listener.ProducerListener;

import org.zendanex.droid.lib.model.Producers;

/**
 * 通知列表的封装
 *
 */
public class ProducerNotifier extends DistinctList<ProducerListener> {

    /**
     * Forwards the wrapper unchanged to each listener's onProducerAdded.
     */
    public void notifyProducerAdded(Producers.ProducerWrapper producerWrapper) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ProducerListener listener : items) {
                listener.onProducerAdded(producerWrapper);
            }
        }
    }

    /**
     * Calls each listener's onProducerResumed.
     */
    public void notifyProducerPaused(Producers.ProducerWrapper producerWrapper) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ProducerListener listener : items) {
                listener.onProducerResumed(producerWrapper);
            }
        }
    }

    /**
     * Forwards to onProducerRemoved on every listener.
     */
    public void notifyProducerClosed(Producers.ProducerWrapper producerWrapper) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ProducerListener listener : items) {
                listener.onProducerRemoved(producerWrapper);
            }
        }
    }

    /**
     * Calls onProducerPaused on each listener.
     */
    public void notifyProducerResumed(Producers.ProducerWrapper producerWrapper) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ProducerListener listener : items) {
                listener.onProducerPaused(producerWrapper);
            }
        }
    }
}
