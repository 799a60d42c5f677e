// Stand-in for WebRTC's org.webrtc.CameraVideoCapturer (native WebRTC engine not available).
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

  interface CameraSwitchHandler {
    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String errorDescription);
  }

  void switchCamera(CameraSwitchHandler switchEventsHandler);
}
