/*
 * Process-wide watcher that reports changes in network availability or network type. The lazily
 * created singleton registers with the system once, on the first addListener call. On Android 7.0
 * (API 24) and later it uses a default-network callback, and on older versions a
 * CONNECTIVITY_ACTION broadcast receiver. Each system event flows into updateNetworkState, which
 * re-reads the type and notifies listeners only when the pair differs from the last stored one.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;
import com.telnevio.core.base.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

public class NetworkMonitor {

    /**
     * Prevents a second system registration. It is set after the first listener is added.
     */
    private boolean registered = false;
    /**
     * Starts as false with type UNKNOWN, so the first event reporting a usable network always
     * notifies.
     */
    private boolean networkAvailable = false;
    private NetworkUtils.NetworkType networkType = NetworkUtils.NetworkType.NETWORK_UNKNOWN;
    @NonNull
    private final Context context;
    @NonNull
    private final ConnectivityManager connectivityManager;
    @NonNull
    private final List<NetworkStateListener> listeners;
    private BroadcastReceiver networkReceiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    private static NetworkMonitor instance;

    @NonNull
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null)
                    instance = new NetworkMonitor();
            }
        }
        return instance;
    }

    private NetworkMonitor() {
        // Notification loops over a snapshot, so listeners added while a notification is running
        // do not disturb the iteration.
        listeners = new CopyOnWriteArrayList<>();
        // The application context lives as long as this singleton, so holding it pins no Activity.
        context = BaseApplication.getInstance();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void addListener(@NonNull NetworkStateListener listener) {
        // Duplicate listeners are ignored, and only the first listener added triggers
        // registration.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (!registered) {
                registerNetworkCallback();
                registered = true;
            }
        }
    }

    private void notifyListeners(boolean networkAvailable, @NonNull NetworkUtils.NetworkType type) {
        if (CollectionUtils.isListNotEmpty(listeners))
            for (NetworkStateListener listener : listeners)
                listener.onNetworkChanged(networkAvailable, type);
    }

    @SuppressLint("MissingPermission")
    private void registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    updateNetworkState(true);
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    // Availability here follows NET_CAPABILITY_VALIDATED, so a network that has
                    // not passed validation reads as unavailable. Example: onAvailable reports
                    // true, then capabilities without VALIDATED report false, and listeners are
                    // notified twice.
                    boolean checkedNetworkAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    updateNetworkState(checkedNetworkAvailable);
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    updateNetworkState(false);
                }
            };
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            networkReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        // On older versions, an active network that is connected counts as
                        // available; no validation is checked.
                        boolean checkedNetworkAvailable = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
                        updateNetworkState(checkedNetworkAvailable);
                    }
                }
            };
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @SuppressLint("MissingPermission")
    private void updateNetworkState(boolean checkedNetworkAvailable) {
        // The type is queried on every event, so a switch from Wi-Fi to mobile while the network
        // stays available still notifies.
        NetworkUtils.NetworkType checkedNetworkType = NetworkUtils.getNetworkType();

        if (networkAvailable != checkedNetworkAvailable || checkedNetworkType != networkType) {
            networkAvailable = checkedNetworkAvailable;
            networkType = checkedNetworkType;
            FileLogger.debug("NetworkMonitor", "checkAndUpdateNetworkChanged : currentNetworkAvailable=" + networkAvailable + ",currentNetworkType=" + networkType);
            notifyListeners(networkAvailable, networkType);
        }
    }
}
