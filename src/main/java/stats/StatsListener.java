package stats;

import java.util.Map;

/**
 * Told of the other peers' lag levels, keyed by peer id.
 */
public interface StatsListener {
    void onStatsChanged(Map<String, Integer> lagLevelMap);
}
