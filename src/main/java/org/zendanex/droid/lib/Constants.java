/*
 * String keys shared by the library, a 0.3 default minimum delay for a jitter buffer, and a JSON
 * string of Opus encoder options named for weak networks.
 */
package org.zendanex.droid.lib;

public class Constants {
  public static final String SHARE = "share";
  public static final double DEFAULT_JITTER_BUFFER_MINIMUM_DELAY = 0.3D;
  public static final String TYPE = "type";
  public static final String TARGET_LANG = "targetLang";
  public static final String SOURCE_LANG = "sourceLang";
  public static final String AUDIO_PRODUCER_WEAK_NETWORK_CODEC_OPTIONS =
      "{\"opusStereo\":false,\"opusDtx\":true,\"opusFec\":true,\"opusMaxAverageBitrate\":40000}";
}
