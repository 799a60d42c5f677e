// Stand-in for the native media engine's org.zendanex.droid.Consumer (engine not available):
// carries the ids, kind, RTP parameters and app data the server sent, the track and the
// paused/closed state, and reports as its stats what the stand-in knows of the stream: its
// inbound-rtp entry (no audio level, no byte counts: nothing receives media here).
package org.zendanex.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

public class Consumer {

  public interface Listener {
    void onTransportClose(Consumer consumer);
  }

  private final String id;
  private final String producerId;
  private final String kind;
  private final MediaStreamTrack track;
  private final String rtpParameters;
  private final String appData;
  private final Listener listener;
  private boolean paused;
  private boolean closed;
  private double jitterBufferMinimumDelay;

  Consumer(String id, String producerId, String kind, MediaStreamTrack track,
      String rtpParameters, String appData, Listener listener) {
    this.id = id;
    this.producerId = producerId;
    this.kind = kind;
    this.track = track;
    this.rtpParameters = rtpParameters;
    this.appData = appData;
    this.listener = listener;
  }

  public String getId() {
    return id;
  }

  public String getProducerId() {
    return producerId;
  }

  public String getKind() {
    return kind;
  }

  public MediaStreamTrack getTrack() {
    return track;
  }

  public String getRtpParameters() {
    return rtpParameters;
  }

  public String getAppData() {
    return appData;
  }

  public boolean isPaused() {
    return paused;
  }

  public boolean isClosed() {
    return closed;
  }

  public void pause() {
    if (!closed) {
      paused = true;
      track.setEnabled(false);
    }
  }

  public void resume() {
    if (!closed) {
      paused = false;
      track.setEnabled(true);
    }
  }

  /** RTCStats array: the consumer's inbound-rtp entry (its kind and track). */
  public String getStats() {
    if (closed) {
      throw new ZendanexException("closed");
    }
    JSONArray stats = new JSONArray();
    try {
      JSONObject inbound = new JSONObject();
      inbound.put("id", "IT" + id);
      inbound.put("type", "inbound-rtp");
      inbound.put("timestamp", System.currentTimeMillis());
      inbound.put("kind", kind);
      inbound.put("trackIdentifier", track.id());
      stats.put(inbound);
    } catch (JSONException e) {
      throw new ZendanexException("stats: " + e.getMessage());
    }
    return stats.toString();
  }

  public void setJitterBufferMinimumDelay(double delaySeconds) {
    this.jitterBufferMinimumDelay = delaySeconds;
  }

  public void close() {
    if (closed) {
      return;
    }
    closed = true;
    track.dispose();
  }

  void transportClosed() {
    if (closed) {
      return;
    }
    close();
    if (listener != null) {
      listener.onTransportClose(this);
    }
  }
}
