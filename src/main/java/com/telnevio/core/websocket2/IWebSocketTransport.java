/*
 * Defines a WebSocket transport: callers connect with a Listener, then send text or binary frames,
 * cancel or reconnect. The Listener receives state changes, text messages and failures. State
 * names the lifecycle steps a transport reports, and Request holds the target URL with a mutable
 * header map.
 */
package com.telnevio.core.websocket2;

import androidx.annotation.NonNull;

import backoff.BackoffStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okio.ByteString;

/**
 * websocket 传输层接口
 */
public interface IWebSocketTransport {
  enum State {
    IDLE,
    CONNECTING,
    OPEN,
    CLOSING,
    CLOSED,
    CANCELED,
    RECONNECTING
  }

  long queueSize();

  boolean sendMessage(String text);

  boolean sendByteString(ByteString byteString);

  void cancel();

  void reconnect();

  void setRetryStrategy(BackoffStrategy strategy);

  void connect(Listener listener);

  interface Listener {
    void onStateChanged(State newState);

    void onMessage(String message);

    void onFailure(Throwable throwable);
  }

  class Request {
    @NonNull
    private final Map<String, String> headers = new HashMap<>();
    private String url;

    public Request(String url) {
      this.url = url;
    }

    /**
     * Returns the live map, so headers are added by putting entries into it before the request is
     * used.
     */
    @NonNull
    public Map<String, String> getHeaders() {
      return headers;
    }

    public String getUrl() {
      return url;
    }

    /**
     * Two requests are equal when URL and headers match; because the header map takes part in
     * equals and hashCode, editing it changes both.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      Request request = (Request) o;
      return Objects.equals(url, request.url) && Objects.equals(headers, request.headers);
    }

    @Override
    public int hashCode() {
      return Objects.hash(url, headers);
    }

    @Override
    public String toString() {
      return "Request{" +
          "url='" + url + '\'' +
          ", headerMap=" + headers +
          '}';
    }
  }
}
