// Stand-in for WebRTC's org.webrtc.VideoFrameDrawer (native WebRTC engine and GL not available):
// keeps the last frame it was asked to draw; no GL drawing happens.
package org.webrtc;

import android.graphics.Matrix;

public class VideoFrameDrawer {
  private VideoFrame lastFrame;

  public VideoFrameDrawer() {
  }

  public void drawFrame(VideoFrame frame, RendererCommon.GlDrawer drawer, Matrix additionalRenderMatrix,
      int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
    lastFrame = frame;
  }

  public void release() {
    lastFrame = null;
  }
}
