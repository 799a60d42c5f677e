// Stand-in for WebRTC's org.webrtc.MediaStreamTrack (the native WebRTC engine is not available
// from a registry): keeps the track's id, kind and enabled state in Java.
package org.webrtc;

public class MediaStreamTrack {
  public static final String AUDIO_TRACK_KIND = "audio";
  public static final String VIDEO_TRACK_KIND = "video";

  public enum State { LIVE, ENDED }

  private final String id;
  private final String kind;
  private boolean enabled = true;
  private State state = State.LIVE;

  protected MediaStreamTrack(String id, String kind) {
    this.id = id;
    this.kind = kind;
  }

  public String id() {
    return id;
  }

  public String kind() {
    return kind;
  }

  public boolean enabled() {
    return enabled;
  }

  public boolean setEnabled(boolean enable) {
    this.enabled = enable;
    return true;
  }

  public State state() {
    return state;
  }

  public void dispose() {
    state = State.ENDED;
    enabled = false;
  }
}
