// Stand-in for WebRTC's org.webrtc.VideoSink (native WebRTC engine not available).
package org.webrtc;

public interface VideoSink {
  void onFrame(VideoFrame frame);
}
