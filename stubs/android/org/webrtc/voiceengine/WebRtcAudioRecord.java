// Stand-in for WebRTC's org.webrtc.voiceengine.WebRtcAudioRecord (native audio device module not
// available): keeps the process-wide microphone mute flag.
package org.webrtc.voiceengine;

public class WebRtcAudioRecord {
  private static volatile boolean microphoneMute = false;

  public static void setMicrophoneMute(boolean mute) {
    microphoneMute = mute;
  }
}
