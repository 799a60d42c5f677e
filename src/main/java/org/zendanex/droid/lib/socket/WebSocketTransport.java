/*
 * Connects a protoo peer over an OkHttp WebSocket and reconnects after failures. connect stores
 * the listener and opens the socket on a private handler thread. OkHttp's open, close and failure
 * callbacks are posted back to that thread, so mWebSocket, mConnected and mRetryCount change only
 * there, while mClosed is volatile because sendMessage and close run on callers' threads. A
 * failure reports onDisconnected if the socket had opened and onFail if it had not, then schedules
 * another attempt; a server close or a call to close ends the transport and quits the thread.
 */
package org.zendanex.droid.lib.socket;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.protoojs.droid.Message;
import org.protoojs.droid.transports.AbstractWebSocketTransport;
import org.zendanex.droid.Logger;

/**
 * protoo transport over an OkHttp WebSocket (sub-protocol "protoo"). A connection that fails or
 * drops is retried with a growing delay (1 s, 2 s ... up to 8 s) until {@link #close()}.
 */
public class WebSocketTransport extends AbstractWebSocketTransport {

  private static final String TAG = "WebSocketTransport";
  private static final long MAX_RETRY_DELAY_MS = 8000;

  private final OkHttpClient mOkHttpClient;
  private final Handler mHandler;
  private Listener mListener;
  private WebSocket mWebSocket;
  private volatile boolean mClosed;
  private boolean mConnected;
  private int mRetryCount;

  public WebSocketTransport(String url) {
    super(url);
    // Each attempt may take at most 10 s to connect, and a read timeout of 0 means none, so an
    // open but quiet socket is not dropped.
    mOkHttpClient = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .build();
    HandlerThread handlerThread = new HandlerThread("socket");
    handlerThread.start();
    // The thread runs until its looper is quit by close or by a close from the server.
    mHandler = new Handler(handlerThread.getLooper());
  }

  @Override
  public void connect(Listener listener) {
    mListener = listener;
    mHandler.post(this::newWebSocket);
  }

  private void newWebSocket() {
    if (mClosed) {
      return;
    }
    // Without a URL no attempt is made and no retry is scheduled; the listener only hears onFail.
    if (mUrl == null) {
      Logger.e(TAG, "newWebSocket() url is null");
      mListener.onFail();
      return;
    }
    // The old socket is cleared before the new attempt, so sendMessage returns null until onOpen
    // stores the new socket.
    mWebSocket = null;
    Request request = new Request.Builder()
        .url(mUrl)
        .addHeader("Sec-WebSocket-Protocol", "protoo")
        .build();
    mOkHttpClient.newWebSocket(request, new ProtooWebSocketListener());
  }

  private void scheduleReconnect() {
    if (mClosed) {
      return;
    }
    // The delay doubles from 1 s: retry counts 0, 1, 2 and 3 give 1000, 2000, 4000 and 8000 ms.
    // The shift is capped at 3, so counts from 3 on stay at 8000 ms and the shift cannot overflow;
    // onOpen resets the count to 0.
    long delay = Math.min(1000L << Math.min(mRetryCount, 3), MAX_RETRY_DELAY_MS);
    mRetryCount++;
    mHandler.postDelayed(this::newWebSocket, delay);
  }

  @Override
  public String sendMessage(JSONObject message) {
    // Null means the message was not sent: there is no open socket yet, the transport is closed,
    // or OkHttp's send refused to queue the text.
    if (mClosed || mWebSocket == null) {
      return null;
    }
    String payload = message.toString();
    return mWebSocket.send(payload) ? payload : null;
  }

  @Override
  public void close() {
    if (mClosed) {
      return;
    }
    // The flag is set before posting, so sendMessage and the callbacks stop at once. The socket
    // itself is closed on the handler thread, after the work already queued there.
    mClosed = true;
    mHandler.post(() -> {
      if (mWebSocket != null) {
        // 1000 is the WebSocket status code for a normal closure.
        mWebSocket.close(1000, "bye");
        mWebSocket = null;
      }
      // quitSafely still runs messages that are already due but drops delayed ones, such as a
      // pending reconnect.
      mHandler.getLooper().quitSafely();
    });
  }

  @Override
  public boolean isClosed() {
    return mClosed;
  }

  private class ProtooWebSocketListener extends WebSocketListener {

    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
      mHandler.post(() -> {
        // An attempt that opens after close is shut down at once instead of being kept.
        if (mClosed) {
          webSocket.close(1000, "closed");
          return;
        }
        mWebSocket = webSocket;
        mConnected = true;
        mRetryCount = 0;
        mListener.onOpen();
      });
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
      // This runs on OkHttp's reader thread, not on the handler thread, so the listener receives
      // messages on that thread.
      if (mClosed) {
        return;
      }
      // Text that Message.parse cannot read is logged and dropped, and the socket stays open.
      Message message = Message.parse(text);
      if (message == null) {
        Logger.w(TAG, "onMessage() invalid message: " + text);
        return;
      }
      mListener.onMessage(message);
    }

    @Override
    public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
      Logger.w(TAG, "onClosing() code=" + code + " reason=" + reason);
      mListener.onClosing(code);
      // Answering with the same code completes the close handshake, after which OkHttp calls
      // onClosed.
      webSocket.close(code, reason);
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
      mHandler.post(() -> {
        // After a local close, the server's onClosed reaches no listener.
        if (mClosed) {
          return;
        }
        // Closed by the server: the peer is told the socket is gone for good.
        mClosed = true;
        mListener.onClose();
        mHandler.getLooper().quitSafely();
      });
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
      Logger.e(TAG, "onFailure()", t);
      mHandler.post(() -> {
        if (mClosed) {
          return;
        }
        // mConnected tells the drop of an open socket apart from a failed attempt. Clearing it
        // means a later failure of the next attempt reports onFail.
        if (mConnected) {
          mConnected = false;
          mListener.onDisconnected();
        } else {
          mListener.onFail();
        }
        scheduleReconnect();
      });
    }
  }
}
