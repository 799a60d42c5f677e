// Stand-in for WebRTC's org.webrtc.AudioSource (native WebRTC engine not available).
package org.webrtc;

public class AudioSource {
  private boolean disposed;

  public void dispose() {
    disposed = true;
  }
}
