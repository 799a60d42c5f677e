/*
 * Fans consumer events out to registered ConsumerListener objects: each notify method walks the
 * inherited items list in order and calls one listener method with its arguments, skipping the
 * loop when CollectionUtils finds the list empty.
 */
package app.participant;

import androidx.annotation.NonNull;

import app.collection.DistinctList;

import app.util2.CollectionUtils;

import meeting.listener.ConsumerListener;

import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Consumers;

/**
 * 通知列表的封装
 */
public class ConsumerNotifier extends DistinctList<ConsumerListener> {

    /**
     * Calls onConsumerAdded on every listener with the id and wrapper unchanged.
     */
    public void notifyConsumerAdded(@NonNull String id, @NonNull Consumers.ConsumerWrapper consumerWrapper) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ConsumerListener listener : items) {
                listener.onConsumerAdded(id, consumerWrapper);
            }
        }
    }

    /**
     * Passes the id, wrapper and originator on to each listener's onConsumerPaused.
     */
    public void notifyConsumerClosed(@NonNull String id, @NonNull Consumers.ConsumerWrapper consumerWrapper, @NonNull Originator originator) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ConsumerListener listener : items) {
                listener.onConsumerPaused(id, consumerWrapper, originator);
            }
        }
    }

    /**
     * Calls onConsumerResumed on each listener with the same three arguments.
     */
    public void notifyConsumerPaused(@NonNull String id, @NonNull Consumers.ConsumerWrapper consumerWrapper, @NonNull Originator originator) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ConsumerListener listener : items) {
                listener.onConsumerResumed(id, consumerWrapper, originator);
            }
        }
    }

    /**
     * Calls each listener's onConsumerRemoved with the id and wrapper; no originator is passed.
     */
    public void notifyConsumerResumed(@NonNull String id, @NonNull Consumers.ConsumerWrapper consumerWrapper) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ConsumerListener listener : items) {
                listener.onConsumerRemoved(id, consumerWrapper);
            }
        }
    }
}
