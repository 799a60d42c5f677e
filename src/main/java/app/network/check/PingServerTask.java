/*
 * Runs a timed GET against the server's base URL inside notifyTaskDone, so the probe blocks the
 * thread that finishes the task; connecting and reading each wait at most TIMEOUT_MILLIS. The
 * results stay in two fields that the getters read after completion.
 */
package app.network.check;

import java.net.HttpURLConnection;
import java.net.URL;

import app.endpoint.WebUrls;
import app.netcheck.NetCheckTask;
import app.netcheck.NetCheckTaskListener;
import app.util2.FileLogger;

/**
 * Measures the round trip of one request to the app's server. Any HTTP answer counts as reached;
 * an unreachable server leaves the latency at Long.MAX_VALUE.
 */
public class PingServerTask extends NetCheckTask {
    private static final int TIMEOUT_MILLIS = 5000;

    private boolean serverReachable;
    private long latency = Long.MAX_VALUE;

    public PingServerTask(NetCheckTaskListener listener) {
        super(listener);
    }

    @Override
    protected void notifyTaskDone() {
        HttpURLConnection connection = null;
        try {
            long start = System.currentTimeMillis();
            connection = (HttpURLConnection) new URL(WebUrls.getBaseUrl() + "/").openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            // getResponseCode sends the request and waits for the status line. The code itself is
            // ignored, so a 404 or a 500 still counts.
            connection.getResponseCode();
            // The latency runs from opening the connection to the response header. For example, a
            // start at 1000 and an answer at 1140 give 140 ms.
            latency = System.currentTimeMillis() - start;
            serverReachable = true;
        } catch (Exception e) {
            FileLogger.warn("PingServerTask", "ping failed: " + e);
            // Both fields are reset here, so a failed rerun does not keep a reachable result from
            // an earlier run.
            serverReachable = false;
            latency = Long.MAX_VALUE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The task is marked available on both paths, so it means the step finished. Whether the
        // server was reached comes from getReachable.
        setAvailable(true);
        super.notifyTaskDone();
    }

    public boolean getReachable() {
        return serverReachable;
    }

    public long getLatency() {
        return latency;
    }
}
