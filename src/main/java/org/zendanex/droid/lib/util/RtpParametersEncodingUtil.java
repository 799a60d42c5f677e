/*
 * Builds one RtpParameters.Encoding for a simulcast layer. The constructor gets no rid, marks the
 * layer active and sets its resolution scale, and the remaining values are then written to the
 * public fields. A scale of 2.0 sends that layer at half the width and height.
 */
package org.zendanex.droid.lib.util;

import org.webrtc.RtpParameters;

/**
 * Builds one simulcast layer's RtpParameters.Encoding from the values in the order WebRTC keeps
 * them.
 */
public class RtpParametersEncodingUtil {

  public static RtpParameters.Encoding createRtpParametersEncoding(
      double bitratePriority,
      int networkPriority,
      int maxBitrateBps,
      int minBitrateBps,
      int maxFramerate,
      int numTemporalLayers,
      double scaleResolutionDownBy,
      long ssrc,
      boolean adaptiveAudioPacketTime) {
    RtpParameters.Encoding encoding = new RtpParameters.Encoding(null, true, scaleResolutionDownBy);
    encoding.bitratePriority = bitratePriority;
    encoding.networkPriority = networkPriority;
    encoding.maxBitrateBps = maxBitrateBps;
    encoding.minBitrateBps = minBitrateBps;
    encoding.maxFramerate = maxFramerate;
    encoding.numTemporalLayers = numTemporalLayers;
    encoding.ssrc = ssrc;
    encoding.adaptiveAudioPacketTime = adaptiveAudioPacketTime;
    return encoding;
  }
}
