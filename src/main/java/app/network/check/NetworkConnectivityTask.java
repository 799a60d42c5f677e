/*
 * Reads the active network once, when the check task finishes, and stores whether it is connected.
 * The result is read from getConnected after that.
 */
package app.network.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnevio.core.base.BaseApplication;

import app.netcheck.NetCheckTask;
import app.netcheck.NetCheckTaskListener;

/**
 * Checks that the device has a connected network.
 */
public class NetworkConnectivityTask extends NetCheckTask {

    private boolean connected;

    public NetworkConnectivityTask(NetCheckTaskListener listener) {
        super(listener);
    }

    @Override
    protected void notifyTaskDone() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as not
        // connected.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        connected = networkInfo != null && networkInfo.isConnected();
        // Both connected and availability are set before super.notifyTaskDone, so the result is in
        // place when the base class reports completion.
        setAvailable(true);
        super.notifyTaskDone();
    }

    public boolean getConnected() {
        return connected;
    }
}
