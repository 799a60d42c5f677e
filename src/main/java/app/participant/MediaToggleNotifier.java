/*
 * Sends boolean on/off states to BooleanStateListener objects through two separate entry points,
 * each looping over the inherited list in order.
 */
package app.participant;

import app.collection.DistinctList;

import app.util2.CollectionUtils;

import meeting.listener.BooleanStateListener;

/**
 * 通知列表的封装
 */
public class MediaToggleNotifier extends DistinctList<BooleanStateListener> {

    /**
     * Calls onAudioStateChanged on each listener.
     */
    public void notifyFirstToggled(boolean enable) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (BooleanStateListener listener : items) {
                listener.onAudioStateChanged(enable);
            }
        }
    }

    /**
     * Calls onVideoStateChanged on each listener.
     */
    public void notifySecondToggled(boolean enable) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (BooleanStateListener listener : items) {
                listener.onVideoStateChanged(enable);
            }
        }
    }
}
