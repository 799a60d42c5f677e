// Stand-in for WebRTC's org.webrtc.RtpParameters (native WebRTC engine not available): the
// encoding settings a producer is created with.
package org.webrtc;

public class RtpParameters {

  public static class Encoding {
    public String rid;
    public boolean active = true;
    public double bitratePriority = 1.0;
    public int networkPriority = 1;
    public Integer maxBitrateBps;
    public Integer minBitrateBps;
    public Integer maxFramerate;
    public Integer numTemporalLayers;
    public Double scaleResolutionDownBy;
    public Long ssrc;
    public boolean adaptiveAudioPacketTime;

    public Encoding(String rid, boolean active, Double scaleResolutionDownBy) {
      this.rid = rid;
      this.active = active;
      this.scaleResolutionDownBy = scaleResolutionDownBy;
    }
  }
}
