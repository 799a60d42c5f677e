/*
 * Delivers one MediaEvent to every MediaEventListener in the inherited items list in turn, and
 * does nothing when CollectionUtils reports the list empty.
 */
package app.participant;

import app.collection.DistinctList;

import app.netstats.MediaEvent;

import app.util2.CollectionUtils;

import stats.MediaEventListener;

/**
 * 通知列表的封装
 */
public class MediaEventNotifier extends DistinctList<MediaEventListener> {

    public void notifyMediaEvent(MediaEvent event) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (MediaEventListener listener : items) {
                listener.onMediaEvent(event);
            }
        }
    }
}
