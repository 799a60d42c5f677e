/*
 * Runs a single WebSocket over OkHttp and keeps two state fields: state, the lifecycle reported to
 * the listener, and targetState, what the caller asked for. connect sets the target to OPEN and
 * opens a socket whose callbacks move state and forward text messages. On failure, the retry
 * wrapper decides whether to post a delayed message to a main-looper Handler that calls connect
 * again. cancel moves the target away from OPEN and reconnect restarts. The synchronized methods
 * guard both state fields and the retry counters between OkHttp callback threads and the main
 * thread.
 */
package com.telnevio.core.websocket2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import backoff.BackoffStrategy;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class OkHttpWebSocketTransport implements IWebSocketTransport {

  /**
   * 当前的状态
   */
  private State state = State.IDLE;
  /**
   * 客户期望最终状态
   */
  private State targetState = State.IDLE;
  @NonNull
  private Request request;
  @NonNull
  private OkHttpClient client;
  private Listener listener;
  private WebSocket webSocket;
  private RetryStrategyWrapper retryStrategy;

  /**
   * Message what 1 means a scheduled retry; obj carries the attempt number, and handling it calls
   * connect with the last stored listener on the main thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          if (msg.obj instanceof Integer) {
            FileLogger.debug("OkHttpWebSocketTransport", "retry connect retryTimes=" + msg.obj);
          }
          connect(listener);
          break;
      }
    }
  };

  public OkHttpWebSocketTransport(@NonNull OkHttpClient okHttpClient, @NonNull Request request) {
    Objects.requireNonNull(okHttpClient, "okHttpClient can not be null");
    Objects.requireNonNull(request, "request can not be null");
    this.client = okHttpClient;
    this.request = request;
  }

  /**
   * Listeners hear only real changes: setting the same state twice calls back once.
   */
  private synchronized void changeState(@NonNull State newState, Listener callback) {
    FileLogger.debug("OkHttpWebSocketTransport", "changeState state=" + newState);
    if (state != newState) {
      state = newState;
      if (callback != null) {
        callback.onStateChanged(newState);
      }
    }
  }


  private synchronized void changeTargetState(@NonNull State newState) {
    FileLogger.debug("OkHttpWebSocketTransport", "changeTargetState state=" + newState);
    if (targetState != newState) {
      targetState = newState;
    }
  }

  /**
   * Adds one to counter when the current state equals toCheckState, so connect can test several
   * states before deciding whether to return.
   */
  private void checkCurrentStateIllegal(@NonNull AtomicInteger counter, @NonNull State toCheckState, String methodName) {
    if (toCheckState == state) {
      FileLogger.debug("OkHttpWebSocketTransport", "checkCurrentStateIllegal current state illegal =" + state + ",invokeMethod=" + methodName);
      counter.incrementAndGet();
    }
  }

  /**
   * Returns true only when the caller still wants OPEN, a strategy is set, and the next attempt is
   * within the count with a non-negative delay. For example, with getDelayCount 3, failures one to
   * three schedule attempts 1, 2 and 3, and the fourth failure gets retryTimes 4, resets the
   * counter and returns false.
   */
  private synchronized boolean scheduleRetry() {
    if (targetState == State.OPEN) {
      if (retryStrategy != null) {
        int maxRetryTimes = retryStrategy.getDelayCount();
        int retryTimes = retryStrategy.incrementRetryTimes();
        if (retryTimes <= maxRetryTimes) {
          long retryDelay = retryStrategy.getDelay(retryTimes);
          if (retryDelay >= 0) {
            // Drops any pending retry so at most one delayed connect stays queued.
            handler.removeMessages(1);
            Message message = Message.obtain();
            message.what = 1;
            message.obj = retryTimes;
            handler.sendMessageDelayed(message, retryDelay);
            // Marks the next connect as a retry so that it keeps RECONNECTING instead of reporting
            // CONNECTING.
            retryStrategy.setRetrying(true);
            FileLogger.debug("OkHttpWebSocketTransport", "checkRetryStrategy retry currentRetryTimes=" + retryTimes);
            return true;
          }
          FileLogger.debug("OkHttpWebSocketTransport", "checkRetryStrategy retryDelay less than 0");
        } else {
          FileLogger.debug("OkHttpWebSocketTransport", "checkRetryStrategy current retry times large than retry count, stop to retry");
        }
        resetRetryStrategy();
      }
    } else {
      resetRetryStrategy();
    }
    return false;
  }

  /**
   * 构建 websocket 参数
   */
  private okhttp3.Request buildRequest(@NonNull Request request) {
    okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
        .url(request.getUrl());
    // Headers whose value is null or empty are left off the request.
    Map<String, String> headerMap = request.getHeaders();
    if (CollectionUtils.isMapNotEmpty(headerMap)) {
      for (String key : headerMap.keySet()) {
        String value = headerMap.get(key);
        if (!TextUtils.isEmpty(value)) {
          builder.addHeader(key, value);
        }
      }
    }
    return builder.build();
  }

  /**
   * Also clears any queued retry message, so a reset stops a pending reconnect as well as zeroing
   * the count.
   */
  private synchronized void resetRetryStrategy() {
    FileLogger.debug("OkHttpWebSocketTransport", "resetRetryStrategyWrapper");
    handler.removeMessages(1);
    if (retryStrategy != null) {
      retryStrategy.reset();
    }
  }

  @Override
  public long queueSize() {
    // Reports 0 before any connect has created a socket.
    if (webSocket == null) {
      FileLogger.error("OkHttpWebSocketTransport", "close mWebSocket is null");
      return 0;
    }
    return webSocket.queueSize();
  }

  @Override
  public boolean sendMessage(String text) {
    if (webSocket == null) {
      FileLogger.error("OkHttpWebSocketTransport", "sendMessage mWebSocket is null");
      return false;
    }

    return webSocket.send(text);
  }

  @Override
  public boolean sendByteString(ByteString byteString) {
    if (webSocket == null) {
      FileLogger.error("OkHttpWebSocketTransport", "sendByteString mWebSocket is null");
      return false;
    }

    return webSocket.send(byteString);
  }

  @Override
  public synchronized void cancel() {
    FileLogger.debug("OkHttpWebSocketTransport", "cancel");
    if (this.webSocket == null) {
      FileLogger.error("OkHttpWebSocketTransport", "cancel mWebSocket is null");
      return;
    }
    // The target goes to CANCELED first, so the failure callback that cancelling this socket
    // raises does not schedule a retry and ends in CANCELED.
    changeTargetState(State.CANCELED);
    resetRetryStrategy();
    this.webSocket.cancel();
    changeState(State.CANCELED, listener);
  }

  @Override
  public synchronized void reconnect() {
    FileLogger.debug("OkHttpWebSocketTransport", "reconnect");
    if (listener == null) {
      FileLogger.error("OkHttpWebSocketTransport", "reconnect : never invoke connect");
      return;
    }
    cancel();
    connect(listener);
  }

  @Override
  public void setRetryStrategy(BackoffStrategy strategy) {
    // A null strategy keeps the current one; each other call wraps a new one with its retry count
    // at zero.
    if (strategy != null) {
      this.retryStrategy = new RetryStrategyWrapper(strategy);
    }
  }

  @Override
  public synchronized void connect(Listener listener) {
    FileLogger.debug("OkHttpWebSocketTransport", "connect request=" + this.request);
    // Stores the listener even when the call returns early below, so later callbacks go to the
    // newest listener.
    this.listener = listener;
    AtomicInteger counter = new AtomicInteger();
    //当前状态为 CONNECTING || OPEN, 直接退出
    checkCurrentStateIllegal(counter, State.CONNECTING, "connect");
    checkCurrentStateIllegal(counter, State.OPEN, "connect");
    // Returns without effect while a socket is connecting or open; from IDLE, CLOSING, CLOSED,
    // CANCELED or RECONNECTING it proceeds.
    if (counter.get() > 0) return;
    //非重连重置至 CONNECTING 状态
    if (retryStrategy == null || !retryStrategy.isRetrying()) {
      // Skipped on a retry, so listeners keep seeing RECONNECTING until the socket opens or fails
      // again.
      changeState(State.CONNECTING, listener);
    }
    changeTargetState(State.OPEN);
    //取消所有请求
    client.dispatcher().cancelAll();
    // The new socket replaces the field at once, which lets onFailure recognise and ignore
    // callbacks from sockets replaced since.
    webSocket = client.newWebSocket(buildRequest(request), new WebSocketListener() {
      @Override
      public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        FileLogger.debug("OkHttpWebSocketTransport", "onOpen");
        changeState(State.OPEN, OkHttpWebSocketTransport.this.listener);
        // Success clears the retry count, so a later drop starts again from attempt 1.
        resetRetryStrategy();
      }

      @Override
      public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        if (OkHttpWebSocketTransport.this.listener != null) {
          OkHttpWebSocketTransport.this.listener.onMessage(text);
        }
      }

      @Override
      public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
      }


      @Override
      public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        FileLogger.debug("OkHttpWebSocketTransport", "onClosing code=" + code + ",reason=" + reason);
        changeState(State.CLOSING, OkHttpWebSocketTransport.this.listener);
      }

      @Override
      public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        FileLogger.debug("OkHttpWebSocketTransport", "onClosed code=" + code + ",reason=" + reason);
        changeState(State.CLOSED, OkHttpWebSocketTransport.this.listener);
        // A normal close ends retrying and drops any queued reconnect.
        resetRetryStrategy();
      }

      @Override
      public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        super.onFailure(webSocket, t, response);
        FileLogger.debug("OkHttpWebSocketTransport", "onFailure error=" + ExceptionUtils.getStackTrace(t));
        synchronized (OkHttpWebSocketTransport.this) {
          // Callbacks from a socket that has since been replaced are ignored.
          if (webSocket != OkHttpWebSocketTransport.this.webSocket) {
            return;
          }
          if (OkHttpWebSocketTransport.this.listener != null) {
            OkHttpWebSocketTransport.this.listener.onFailure(t);
          }
          // scheduleRetry runs under the same lock, so the decision and the new state are set
          // together. RECONNECTING means a delayed connect is queued; CANCELED means retries
          // stopped or were never wanted.
          if (scheduleRetry()) {
            changeState(State.RECONNECTING, OkHttpWebSocketTransport.this.listener);
          } else {
            changeState(State.CANCELED, OkHttpWebSocketTransport.this.listener);
          }
        }
      }
    });
  }

  /**
   * Adds a retry counter and a retrying flag to a BackoffStrategy and passes getDelay and
   * getDelayCount straight through. The outer methods that change the counter or flag are
   * synchronized.
   */
  private static class RetryStrategyWrapper implements BackoffStrategy {
    @NonNull
    private BackoffStrategy strategy;
    private int retryTimes = 0;
    private boolean retrying = false;

    public RetryStrategyWrapper(@NonNull BackoffStrategy strategy) {
      this.strategy = strategy;
    }

    private void reset() {
      this.retryTimes = 0;
      this.retrying = false;
    }

    @Override
    public long getDelay(int retryCount) {
      return strategy.getDelay(retryCount);
    }

    @Override
    public int getDelayCount() {
      return strategy.getDelayCount();
    }

    /**
     * Pre-increments, so the first attempt gets number 1.
     */
    public int incrementRetryTimes() {
      return ++retryTimes;
    }

    public boolean isRetrying() {
      return retrying;
    }

    public void setRetrying(boolean retrying) {
      this.retrying = retrying;
    }
  }
}
