/*
 * Receives network availability and type from NetworkMonitor whenever either one changes.
 */
package app.network;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;

public interface NetworkStateListener {

    void onNetworkChanged(boolean networkAvailable, @NonNull NetworkUtils.NetworkType type);
}
