// Stand-in for the native media engine's org.zendanex.droid.SendTransport (engine not
// available): produce() asks the listener for the server's producer id (which sends the
// "produce" request) and returns a Java Producer carrying it. It waits for that request's answer
// from the server, so it times it as its current round trip.
package org.zendanex.droid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpParameters;

public class SendTransport extends Transport {

  public interface Listener extends Transport.Listener {
    String onProduce(Transport transport, String kind, String rtpParameters, String appData);

    String onProduceData(Transport transport, String sctpStreamParameters, String label,
        String protocol, String appData);
  }

  private final Listener listener;
  private final List<Producer> producers = new ArrayList<>();
  /** Seconds of the last produce request/answer; -1 before the first. */
  private volatile double currentRoundTripTime = -1;

  SendTransport(Listener listener, String id, String iceParameters, String iceCandidates,
      String dtlsParameters, String sctpParameters) {
    super(listener, id, iceParameters, iceCandidates, dtlsParameters, sctpParameters);
    this.listener = listener;
  }

  public Producer produce(Producer.Listener listener, MediaStreamTrack track,
      List<RtpParameters.Encoding> encodings, String codecOptions, String codec) {
    return produce(listener, track, encodings, codecOptions, codec, null);
  }

  public Producer produce(Producer.Listener producerListener, MediaStreamTrack track,
      List<RtpParameters.Encoding> encodings, String codecOptions, String codec, String appData) {
    checkNotClosed();
    if (track == null) {
      throw new ZendanexException("missing track");
    }
    ensureConnected();
    String rtpParameters = buildRtpParameters(track, encodings, codecOptions, codec);
    long sent = System.nanoTime();
    String id = listener.onProduce(this, track.kind(), rtpParameters,
        appData == null ? "{}" : appData);
    if (id == null || id.isEmpty()) {
      throw new ZendanexException("produce failed: no producer id");
    }
    currentRoundTripTime = (System.nanoTime() - sent) / 1e9;
    Producer producer = new Producer(id, track, producerListener, rtpParameters,
        encodings == null ? 1 : encodings.size(), this);
    producers.add(producer);
    return producer;
  }

  double getCurrentRoundTripTime() {
    return currentRoundTripTime;
  }

  @Override
  public void close() {
    if (isClosed()) {
      return;
    }
    super.close();
    for (Producer producer : new ArrayList<>(producers)) {
      producer.transportClosed();
    }
    producers.clear();
  }

  private static String buildRtpParameters(MediaStreamTrack track,
      List<RtpParameters.Encoding> encodings, String codecOptions, String codec) {
    JSONObject rtp = new JSONObject();
    try {
      JSONArray encs = new JSONArray();
      if (encodings != null) {
        for (RtpParameters.Encoding e : encodings) {
          JSONObject enc = new JSONObject();
          enc.put("active", e.active);
          if (e.maxBitrateBps != null) {
            enc.put("maxBitrate", e.maxBitrateBps);
          }
          if (e.maxFramerate != null) {
            enc.put("maxFramerate", e.maxFramerate);
          }
          if (e.scaleResolutionDownBy != null) {
            enc.put("scaleResolutionDownBy", e.scaleResolutionDownBy);
          }
          encs.put(enc);
        }
      }
      rtp.put("mid", track.id());
      rtp.put("encodings", encs);
      if (codecOptions != null) {
        rtp.put("codecOptions", new JSONObject(codecOptions));
      }
      if (codec != null) {
        rtp.put("codec", new JSONObject(codec));
      }
    } catch (Exception e) {
      throw new ZendanexException("invalid produce parameters: " + e.getMessage());
    }
    return rtp.toString();
  }
}
