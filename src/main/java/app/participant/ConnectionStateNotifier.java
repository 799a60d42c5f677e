/*
 * Keeps a list of connection-state listeners and pushes one ConnectionState value to each of them
 * in list order, doing nothing when CollectionUtils finds the list empty.
 */
package app.participant;

import com.zendanex.sdk.listener.ConnectionStateListener;

import app.collection.DistinctList;

import app.util2.CollectionUtils;

/**
 * 通知列表的封装
 *
 */
public class ConnectionStateNotifier extends DistinctList<ConnectionStateListener> {

    public void notifyConnectionState(ConnectionStateListener.ConnectionState connectionState) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ConnectionStateListener listener : items) {
                listener.onConnectionStateChanged(connectionState);
            }
        }
    }
}
