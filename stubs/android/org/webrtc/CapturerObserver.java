// Stand-in for WebRTC's org.webrtc.CapturerObserver (native WebRTC engine not available).
package org.webrtc;

public interface CapturerObserver {
  void onCapturerStarted(boolean success);

  void onCapturerStopped();

  void onFrameCaptured(VideoFrame frame);
}
