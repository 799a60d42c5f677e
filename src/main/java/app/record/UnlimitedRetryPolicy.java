/*
 * Retry policy with no practical limit: every retry gets the same fixed delay of 2000 whatever the
 * attempt number, the maximum count is Integer.MAX_VALUE, and both calls log each time they are
 * invoked.
 */
package app.record;

import player.RetryPolicy;

import app.util2.FileLogger;

public class UnlimitedRetryPolicy implements RetryPolicy {

    private static final String TAG = "UnlimitedLoadErrorHandlePolicy";

    private static final long RETRY_INTERVAL = 2000L;

    @Override
    public long getRetryDelay(int retryTimes) {
        FileLogger.debug(TAG, "getRetryDelayMsFor() | retryTimes:" + retryTimes);
        return RETRY_INTERVAL;
    }

    @Override
    public int getMaxRetryCount() {
        FileLogger.debug(TAG, "getMaxRetryCount()");
        return Integer.MAX_VALUE;
    }

}
