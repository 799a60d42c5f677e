/*
 * Broadcasts an updated Me object to each MeListener in the inherited list, in order; an empty
 * list means no calls.
 */
package app.participant;

import app.collection.DistinctList;

import app.util2.CollectionUtils;

import meeting.listener.MeListener;

import org.zendanex.droid.lib.model.Me;

/**
 * 通知列表的封装
 */
public class MeNotifier extends DistinctList<MeListener> {

    public void notifyMeUpdated(Me me) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (MeListener listener : items) {
                listener.onMeUpdated(me);
            }
        }
    }
}
