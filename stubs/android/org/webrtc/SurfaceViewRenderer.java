// Stand-in for WebRTC's org.webrtc.SurfaceViewRenderer (native WebRTC engine and its GL renderer
// not available): a SurfaceView that takes frames, reports the first frame and size changes to
// its RendererEvents, and keeps the mirror and scaling settings. Nothing is drawn.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView
    implements SurfaceHolder.Callback, VideoSink, RendererCommon.RendererEvents {
  private RendererCommon.RendererEvents rendererEvents;
  private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
  private boolean mirror;
  private boolean initialized;
  private boolean firstFrameRendered;
  private boolean videoPaused;
  private int rotatedFrameWidth;
  private int rotatedFrameHeight;
  private int frameRotation;

  public SurfaceViewRenderer(Context context) {
    super(context);
    getHolder().addCallback(this);
  }

  public SurfaceViewRenderer(Context context, AttributeSet attrs) {
    super(context, attrs);
    getHolder().addCallback(this);
  }

  /**
   * The shared context is ignored here; WebRTC's renderer sets up its EGL drawing with it.
   */
  public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    this.rendererEvents = rendererEvents;
    this.initialized = true;
    this.firstFrameRendered = false;
    this.videoPaused = false;
    this.rotatedFrameWidth = 0;
    this.rotatedFrameHeight = 0;
    this.frameRotation = 0;
  }

  public void release() {
    initialized = false;
    rendererEvents = null;
  }

  public void setMirror(boolean mirror) {
    this.mirror = mirror;
  }

  public void setScalingType(RendererCommon.ScalingType scalingType) {
    this.scalingType = scalingType;
    requestLayout();
  }

  /**
   * Ignored here; WebRTC's renderer uses it to fix the surface size to the frame size.
   */
  public void setEnableHardwareScaler(boolean enabled) {
  }

  /** Drops the frames that arrive from now on (until the next init). */
  public void pauseVideo() {
    videoPaused = true;
  }

  /**
   * Here this only resets the first-frame flag, so the next frame reports onFirstFrameRendered
   * again; WebRTC's renderer clears the surface image instead.
   */
  public void clearImage() {
    firstFrameRendered = false;
  }

  @Override
  public void onFrame(VideoFrame frame) {
    if (!initialized || videoPaused) {
      return;
    }
    if (!firstFrameRendered) {
      firstFrameRendered = true;
      onFirstFrameRendered();
    }
    if (rotatedFrameWidth != frame.getRotatedWidth()
        || rotatedFrameHeight != frame.getRotatedHeight()
        || frameRotation != frame.getRotation()) {
      onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(),
          frame.getRotation());
    }
  }

  @Override
  public void onFirstFrameRendered() {
    if (rendererEvents != null) {
      rendererEvents.onFirstFrameRendered();
    }
  }

  @Override
  public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
    if (rendererEvents != null) {
      rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
    }
    rotatedFrameWidth = rotation == 0 || rotation == 180 ? videoWidth : videoHeight;
    rotatedFrameHeight = rotation == 0 || rotation == 180 ? videoHeight : videoWidth;
    frameRotation = rotation;
    post(this::requestLayout);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }
}
