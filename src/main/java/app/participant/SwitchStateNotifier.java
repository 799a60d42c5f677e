/*
 * Reports a boolean result by calling onResult on each BooleanCallback in the inherited list, in
 * order; an empty list produces no calls.
 */
package app.participant;

import app.collection.DistinctList;

import app.util2.CollectionUtils;

import meeting.listener.BooleanCallback;

/**
 * 通知列表的封装
 */
public class SwitchStateNotifier extends DistinctList<BooleanCallback> {
    
    public void notifyStateChanged(boolean enable) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (BooleanCallback listener : items) {
                listener.onResult(enable);
            }
        }
    }
}
