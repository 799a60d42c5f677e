/*
 * Callback notified with a ConnectionState value whenever a connection changes state.
 */
package com.zendanex.sdk.listener;

public interface ConnectionStateListener {

  /**
   * Connection state.
   */
  enum ConnectionState {
    NEW, CONNECTING, CONNECTED, FAILURE, DISCONNECTED, CLOSED, CLOSED_BY_PROTOO_SERVER
  }

  void onConnectionStateChanged(ConnectionState state);
}
