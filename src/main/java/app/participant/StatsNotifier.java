/*
 * Passes a map of string keys to integer values to every StatsListener's onStatsChanged, sharing
 * one map instance, when the listener list is non-empty.
 */
package app.participant;

import java.util.Map;

import app.collection.DistinctList;

import app.util2.CollectionUtils;

import stats.StatsListener;

/**
 * 通知列表的封装
 */
public class StatsNotifier extends DistinctList<StatsListener> {

    public void notifyStatsChanged(Map<String, Integer> stats) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (StatsListener listener : items) {
                listener.onStatsChanged(stats);
            }
        }
    }
}
