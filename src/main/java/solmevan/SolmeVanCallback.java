package solmevan;

import app.netstats.MediaEvent;

/**
 * What the self network check dialog shows: the latest locally measured event, the server's
 * latency / packet loss / QoS figures, and the level colour.
 */
public interface SolmeVanCallback {
    MediaEvent getMediaEvent();

    void updateStats(long latencyMs, float packetLossRate, int qos);

    void showLagRed();

    void showLagYellow();

    void showLagBlue();
}
