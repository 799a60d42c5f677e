package app.network.check;

import android.net.Uri;

import java.net.InetAddress;

import app.endpoint.WebUrls;
import app.netcheck.NetCheckTask;
import app.netcheck.NetCheckTaskListener;
import app.util2.FileLogger;

/**
 * Resolves the server's host name (the DNS step of the check) and times the lookup. A host that
 * does not resolve leaves the latency at Long.MAX_VALUE.
 */
public class NetworkReachabilityTask extends NetCheckTask {

    private boolean hostResolved;
    private long latency = Long.MAX_VALUE;

    public NetworkReachabilityTask(NetCheckTaskListener listener) {
        super(listener);
    }

    @Override
    protected void notifyTaskDone() {
        try {
            String host = Uri.parse(WebUrls.getBaseUrl()).getHost();
            long start = System.currentTimeMillis();
            InetAddress.getByName(host);
            latency = System.currentTimeMillis() - start;
            hostResolved = true;
        } catch (Exception e) {
            FileLogger.warn("NetworkReachabilityTask", "resolve failed: " + e);
            hostResolved = false;
            latency = Long.MAX_VALUE;
        }
        setAvailable(true);
        super.notifyTaskDone();
    }

    public boolean getReachable() {
        return hostResolved;
    }

    public long getLatency() {
        return latency;
    }
}
