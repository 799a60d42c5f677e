// Stand-in for the protoo client library's org.protoojs.droid.Peer (the library is not served by
// a registry reachable here): sends requests over its transport and matches responses to them by
// id (with a timeout), answers server requests and hands notifications to the listener.
package org.protoojs.droid;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.protoojs.droid.transports.AbstractWebSocketTransport;

public class Peer implements AbstractWebSocketTransport.Listener {

  public interface Listener {
    void onOpen();

    void onFail();

    void onRequest(@NonNull Message.Request request, @NonNull ServerRequestHandler handler);

    void onNotification(@NonNull Message.Notification notification);

    void onDisconnected();

    void onClosing(int code);

    void onClose();
  }

  public interface ServerRequestHandler {
    default void accept() {
      accept(null);
    }

    void accept(String data);

    void reject(long code, String errorReason);
  }

  public interface ClientRequestHandler {
    void resolve(String data);

    void reject(long error, String errorReason);
  }

  private static final long REQUEST_TIMEOUT_MS = 15000;

  private final AbstractWebSocketTransport mTransport;
  private final Listener mListener;
  private final Map<Long, ClientRequestHandler> mSents = new ConcurrentHashMap<>();
  private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
  private volatile boolean mClosed;
  private volatile boolean mConnected;

  public Peer(@NonNull AbstractWebSocketTransport transport, @NonNull Listener listener) {
    mTransport = transport;
    mListener = listener;
    mTransport.connect(this);
  }

  public boolean isClosed() {
    return mClosed;
  }

  public boolean isConnected() {
    return mConnected;
  }

  public void close() {
    if (mClosed) {
      return;
    }
    mClosed = true;
    mConnected = false;
    mTransport.close();
    rejectAll(500, "peer closed");
    mListener.onClose();
  }

  public void request(String method, @NonNull JSONObject data,
      @NonNull ClientRequestHandler clientRequestHandler) {
    JSONObject request = Message.createRequest(method, data);
    long id = request.optLong("id");
    if (mClosed || !mConnected) {
      clientRequestHandler.reject(500, "peer not connected");
      return;
    }
    mSents.put(id, clientRequestHandler);
    String payload = mTransport.sendMessage(request);
    if (payload == null) {
      mSents.remove(id);
      clientRequestHandler.reject(500, "send failed");
      return;
    }
    mTimerHandler.postDelayed(() -> {
      ClientRequestHandler pending = mSents.remove(id);
      if (pending != null) {
        pending.reject(408, "request timeout");
      }
    }, REQUEST_TIMEOUT_MS);
  }

  public void notify(String method, JSONObject data) {
    JSONObject notification = new JSONObject();
    try {
      notification.put("notification", true);
      notification.put("method", method);
      notification.put("data", data != null ? data : new JSONObject());
    } catch (Exception e) {
      return;
    }
    mTransport.sendMessage(notification);
  }

  private void rejectAll(long code, String reason) {
    for (Long id : mSents.keySet()) {
      ClientRequestHandler handler = mSents.remove(id);
      if (handler != null) {
        handler.reject(code, reason);
      }
    }
  }

  @Override
  public void onOpen() {
    if (mClosed) {
      return;
    }
    mConnected = true;
    mListener.onOpen();
  }

  @Override
  public void onFail() {
    if (mClosed) {
      return;
    }
    mConnected = false;
    mListener.onFail();
  }

  @Override
  public void onMessage(Message message) {
    if (mClosed) {
      return;
    }
    if (message instanceof Message.Request) {
      handleRequest((Message.Request) message);
    } else if (message instanceof Message.Response) {
      Message.Response response = (Message.Response) message;
      ClientRequestHandler handler = mSents.remove(response.getId());
      if (handler == null) {
        return;
      }
      if (response.isOK()) {
        handler.resolve(response.getData().toString());
      } else {
        handler.reject(response.getErrorCode(), response.getErrorReason());
      }
    } else if (message instanceof Message.Notification) {
      mListener.onNotification((Message.Notification) message);
    }
  }

  private void handleRequest(Message.Request request) {
    mListener.onRequest(request, new ServerRequestHandler() {
      @Override
      public void accept(String data) {
        JSONObject body = null;
        try {
          body = data == null ? new JSONObject() : new JSONObject(data);
        } catch (Exception e) {
          body = new JSONObject();
        }
        mTransport.sendMessage(Message.createSuccessResponse(request, body));
      }

      @Override
      public void reject(long code, String errorReason) {
        mTransport.sendMessage(Message.createErrorResponse(request, code, errorReason));
      }
    });
  }

  @Override
  public void onDisconnected() {
    if (mClosed) {
      return;
    }
    mConnected = false;
    rejectAll(500, "disconnected");
    mListener.onDisconnected();
  }

  @Override
  public void onClosing(int code) {
    mListener.onClosing(code);
  }

  @Override
  public void onClose() {
    if (mClosed) {
      return;
    }
    mClosed = true;
    mConnected = false;
    rejectAll(500, "transport closed");
    mListener.onClose();
  }
}
