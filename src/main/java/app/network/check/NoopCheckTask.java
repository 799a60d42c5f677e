package app.network.check;

import app.netcheck.NetCheckTask;
import app.netcheck.NetCheckTaskListener;

/**
 * First step of the network check (shown as the network-permission check): the app holds the
 * network permissions it declares, so there is nothing to probe and the step only reports itself.
 */
public class NoopCheckTask extends NetCheckTask {

    public NoopCheckTask(NetCheckTaskListener listener) {
        super(listener);
    }

    @Override
    protected void notifyTaskDone() {
        setAvailable(true);
        super.notifyTaskDone();
    }
}
