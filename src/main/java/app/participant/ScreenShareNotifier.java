/*
 * Reports whether screen sharing is under way by passing the boolean to each ScreenShareListener's
 * onScreenShareInProgress, in order, when the list is non-empty.
 */
package app.participant;

import app.collection.DistinctList;

import app.util2.CollectionUtils;

import meeting.listener.ScreenShareListener;

/**
 * 通知列表的封装
 */
public class ScreenShareNotifier extends DistinctList<ScreenShareListener> {
    public void notifyScreenShareChanged(boolean isSharing) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ScreenShareListener listener : items) {
                listener.onScreenShareInProgress(isSharing);
            }
        }
    }
}
