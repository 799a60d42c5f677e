// Stand-in for WebRTC's org.webrtc.AudioTrack (native WebRTC engine not available): keeps the
// playout volume in Java.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
  private double volume = 1.0;

  public AudioTrack(String id) {
    super(id, AUDIO_TRACK_KIND);
  }

  public void setVolume(double volume) {
    this.volume = volume;
  }
}
