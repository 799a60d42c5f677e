// Stand-in for WebRTC's org.webrtc.Camera1Enumerator (camera device and native engine not
// available): names one front and one back camera and makes pass-through capturers for them.
package org.webrtc;

public class Camera1Enumerator {
  private static final String FRONT = "front";
  private static final String BACK = "back";

  public Camera1Enumerator(boolean captureToTexture) {
  }

  /**
   * These fixed names stand in for cameras; WebRTC's Camera1Enumerator lists the device's actual
   * cameras, and its capturers open the camera and deliver frames, which these capturers never do.
   */
  public String[] getDeviceNames() {
    return new String[] {FRONT, BACK};
  }

  public boolean isFrontFacing(String deviceName) {
    return FRONT.equals(deviceName);
  }

  public CameraVideoCapturer createCapturer(String deviceName, Object eventsHandler) {
    return new DeviceCapturer(deviceName, this);
  }

  /** A camera capturer with no device behind it: it reports start/stop and switches names. */
  static class DeviceCapturer implements CameraVideoCapturer {
    private final Camera1Enumerator enumerator;
    private String deviceName;
    private CapturerObserver observer;
    private boolean capturing;

    DeviceCapturer(String deviceName, Camera1Enumerator enumerator) {
      this.deviceName = deviceName;
      this.enumerator = enumerator;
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
      return false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler handler) {
      deviceName = FRONT.equals(deviceName) ? BACK : FRONT;
      if (handler != null) {
        handler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
      }
    }
  }
}
