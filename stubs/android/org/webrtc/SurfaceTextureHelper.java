// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (native WebRTC engine and GL not
// available): carries the name and shared context a capturer is initialised with.
package org.webrtc;

public class SurfaceTextureHelper {
  private final String threadName;

  private SurfaceTextureHelper(String threadName) {
    this.threadName = threadName;
  }

  public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
    return new SurfaceTextureHelper(threadName);
  }

  public void dispose() {
  }
}
