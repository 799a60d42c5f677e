package app.participant;

import app.collection.DistinctList;

import app.netstats.SolmeVanStats;

import app.util2.CollectionUtils;

import stats.MediaStatsListener;

/**
 * 通知列表的封装
 */
public class MediaStatusNotifier extends DistinctList<MediaStatsListener> {
    
    /**
     * Forwards one SolmeVanStats object to every listener in turn; with no listeners nothing
     * runs.
     */
    public void notifyMediaStatus(SolmeVanStats solmeVanStats) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (MediaStatsListener listener : items) {
                listener.onSolmeVanStats(solmeVanStats);
            }
        }
    }
}
