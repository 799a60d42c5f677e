// Stand-in for the native media engine's org.zendanex.droid.Transport (engine not available):
// carries the transport parameters the server handed out and the close state. The first
// produce/consume "connects" it by reporting local DTLS parameters to the listener.
package org.zendanex.droid;

import org.json.JSONObject;

public abstract class Transport {

  public interface Listener {
    void onConnect(Transport transport, String dtlsParameters);

    void onConnectionStateChange(Transport transport, String newState);
  }

  private final String id;
  private String iceParameters;
  private final String iceCandidates;
  private final String dtlsParameters;
  private final String sctpParameters;
  private final Listener listener;
  private boolean connected;
  private boolean closed;
  private String connectionState = "new";

  Transport(Listener listener, String id, String iceParameters, String iceCandidates,
      String dtlsParameters, String sctpParameters) {
    this.listener = listener;
    this.id = id;
    this.iceParameters = iceParameters;
    this.iceCandidates = iceCandidates;
    this.dtlsParameters = dtlsParameters;
    this.sctpParameters = sctpParameters;
  }

  public String getId() {
    return id;
  }

  public String getConnectionState() {
    return connectionState;
  }

  public boolean isClosed() {
    return closed;
  }

  public void restartIce(String iceParameters) {
    checkNotClosed();
    this.iceParameters = iceParameters;
  }

  public void close() {
    if (closed) {
      return;
    }
    closed = true;
    setConnectionState("closed");
  }

  public void dispose() {
    close();
  }

  void checkNotClosed() {
    if (closed) {
      throw new ZendanexException("transport closed");
    }
  }

  /** Reports the local DTLS parameters once, as the engine does before the first media flows. */
  void ensureConnected() {
    if (connected) {
      return;
    }
    connected = true;
    JSONObject local = new JSONObject();
    try {
      JSONObject remote = new JSONObject(dtlsParameters);
      local.put("role", "client");
      local.put("fingerprints", remote.optJSONArray("fingerprints"));
    } catch (Exception e) {
      // The server's parameters are not JSON: answer with the role only.
      try {
        local.put("role", "client");
      } catch (Exception ignored) {
        // put of a plain string cannot fail
      }
    }
    listener.onConnect(this, local.toString());
    setConnectionState("connected");
  }

  private void setConnectionState(String state) {
    if (!state.equals(connectionState)) {
      connectionState = state;
      listener.onConnectionStateChange(this, state);
    }
  }
}
