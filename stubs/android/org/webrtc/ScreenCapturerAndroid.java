// Stand-in for WebRTC's org.webrtc.ScreenCapturerAndroid (MediaProjection capture is a device
// matter and the native engine is not available): holds the permission result and reports
// start/stop to its observer.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
  private final Intent mediaProjectionPermissionResultData;
  private CapturerObserver observer;
  private boolean capturing;

  public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData,
      MediaProjection.Callback mediaProjectionCallback) {
    this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
  }

  @Override
  public void initialize(SurfaceTextureHelper helper, android.content.Context context,
      CapturerObserver capturerObserver) {
    this.observer = capturerObserver;
  }

  @Override
  public void startCapture(int width, int height, int framerate) {
    capturing = true;
    if (observer != null) {
      observer.onCapturerStarted(true);
    }
  }

  @Override
  public void stopCapture() {
    if (capturing && observer != null) {
      observer.onCapturerStopped();
    }
    capturing = false;
  }

  @Override
  public void changeCaptureFormat(int width, int height, int framerate) {
  }

  @Override
  public void dispose() {
    stopCapture();
  }

  @Override
  public boolean isScreencast() {
    return true;
  }
}
