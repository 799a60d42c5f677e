package stats;

import app.netstats.SolmeVanStats;

/**
 * Told of each local network quality result the server reports.
 */
public interface MediaStatsListener {
    void onSolmeVanStats(SolmeVanStats stats);
}
