// Stand-in for the native media engine's org.zendanex.droid.Device (engine not available): keeps
// the router RTP capabilities the server hands out, answers canProduce from their codecs and
// creates the Java transports with the parameters the server sent.
package org.zendanex.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device {
  private String rtpCapabilities;
  private boolean loaded;
  private boolean canProduceAudio;
  private boolean canProduceVideo;
  private PeerConnection.Options options;

  public void load(String routerRtpCapabilities, PeerConnection.Options options) {
    if (loaded) {
      throw new ZendanexException("already loaded");
    }
    try {
      JSONObject caps = new JSONObject(routerRtpCapabilities);
      JSONArray codecs = caps.optJSONArray("codecs");
      for (int i = 0; codecs != null && i < codecs.length(); i++) {
        String kind = codecs.getJSONObject(i).optString("kind");
        canProduceAudio |= "audio".equals(kind);
        canProduceVideo |= "video".equals(kind);
      }
    } catch (JSONException e) {
      throw new ZendanexException("invalid routerRtpCapabilities: " + e.getMessage());
    }
    this.rtpCapabilities = routerRtpCapabilities;
    this.options = options;
    this.loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public String getRtpCapabilities() {
    checkLoaded();
    return rtpCapabilities;
  }

  public boolean canProduce(String kind) {
    checkLoaded();
    if ("audio".equals(kind)) {
      return canProduceAudio;
    }
    if ("video".equals(kind)) {
      return canProduceVideo;
    }
    throw new ZendanexException("invalid kind \"" + kind + "\"");
  }

  public SendTransport createSendTransport(SendTransport.Listener listener, String id,
      String iceParameters, String iceCandidates, String dtlsParameters, String sctpParameters) {
    checkLoaded();
    return new SendTransport(listener, id, iceParameters, iceCandidates, dtlsParameters,
        sctpParameters);
  }

  public RecvTransport createRecvTransport(RecvTransport.Listener listener, String id,
      String iceParameters, String iceCandidates, String dtlsParameters, String sctpParameters) {
    checkLoaded();
    return new RecvTransport(listener, id, iceParameters, iceCandidates, dtlsParameters,
        sctpParameters);
  }

  public void dispose() {
    loaded = false;
  }

  private void checkLoaded() {
    if (!loaded) {
      throw new ZendanexException("not loaded");
    }
  }
}
