// Stand-in for the native media engine's org.zendanex.droid.Producer (engine not available):
// carries the server's producer id, the track and the paused/closed state and spatial layer, and
// reports as its stats what the stand-in measures: its transport's round trip (no audio level:
// nothing captures samples here).
package org.zendanex.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

public class Producer {

  public interface Listener {
    void onTransportClose(Producer producer);
  }

  private final String id;
  private final MediaStreamTrack track;
  private final Listener listener;
  private final String rtpParameters;
  private final int layers;
  private boolean paused;
  private boolean closed;
  private int maxSpatialLayer;
  private final SendTransport transport;

  Producer(String id, MediaStreamTrack track, Listener listener, String rtpParameters,
      int layers, SendTransport transport) {
    this.transport = transport;
    this.id = id;
    this.track = track;
    this.listener = listener;
    this.rtpParameters = rtpParameters;
    this.layers = layers;
    this.maxSpatialLayer = layers - 1;
  }

  public String getId() {
    return id;
  }

  public String getKind() {
    return track.kind();
  }

  public MediaStreamTrack getTrack() {
    return track;
  }

  public String getRtpParameters() {
    return rtpParameters;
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
    }
  }

  public void resume() {
    if (!closed) {
      paused = false;
    }
  }

  public int getMaxSpatialLayer() {
    return maxSpatialLayer;
  }

  public void setMaxSpatialLayer(int spatialLayer) {
    if (closed) {
      throw new ZendanexException("closed");
    }
    if (spatialLayer < 0 || spatialLayer > layers) {
      throw new ZendanexException("invalid spatial layer " + spatialLayer);
    }
    maxSpatialLayer = spatialLayer;
  }

  /**
   * RTCStats array: the transport's candidate pair with its current round trip (seconds), once
   * measured.
   */
  public String getStats() {
    if (closed) {
      throw new ZendanexException("closed");
    }
    JSONArray stats = new JSONArray();
    try {
      long now = System.currentTimeMillis();
      double roundTrip = transport.getCurrentRoundTripTime();
      if (roundTrip >= 0) {
        JSONObject pair = new JSONObject();
        pair.put("id", "CP" + transport.getId());
        pair.put("type", "candidate-pair");
        pair.put("timestamp", now);
        pair.put("currentRoundTripTime", roundTrip);
        stats.put(pair);
      }
    } catch (JSONException e) {
      throw new ZendanexException("stats: " + e.getMessage());
    }
    return stats.toString();
  }

  public void close() {
    closed = true;
  }

  void transportClosed() {
    if (closed) {
      return;
    }
    closed = true;
    if (listener != null) {
      listener.onTransportClose(this);
    }
  }
}
