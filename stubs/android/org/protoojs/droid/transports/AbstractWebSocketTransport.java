// Stand-in for the protoo client library's AbstractWebSocketTransport (the library is not served
// by a registry reachable here): the transport a Peer talks through.
package org.protoojs.droid.transports;

import org.json.JSONObject;
import org.protoojs.droid.Message;

public abstract class AbstractWebSocketTransport {

  public interface Listener {
    void onOpen();

    void onFail();

    void onMessage(Message message);

    void onDisconnected();

    void onClosing(int code);

    void onClose();
  }

  protected String mUrl;

  public AbstractWebSocketTransport(String url) {
    this.mUrl = url;
  }

  public abstract void connect(Listener listener);

  public abstract String sendMessage(JSONObject message);

  public abstract void close();

  public abstract boolean isClosed();
}
