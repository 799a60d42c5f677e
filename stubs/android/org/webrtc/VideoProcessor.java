// Stand-in for WebRTC's org.webrtc.VideoProcessor (native WebRTC engine not available): an
// observer between a capturer and its source, with the real default adaptation step.
package org.webrtc;

public interface VideoProcessor extends CapturerObserver {

  class FrameAdaptationParameters {
    public final int cropX;
    public final int cropY;
    public final int cropWidth;
    public final int cropHeight;
    public final int scaleWidth;
    public final int scaleHeight;
    public final long timestampNs;
    public final boolean drop;

    public FrameAdaptationParameters(int cropX, int cropY, int cropWidth, int cropHeight,
        int scaleWidth, int scaleHeight, long timestampNs, boolean drop) {
      this.cropX = cropX;
      this.cropY = cropY;
      this.cropWidth = cropWidth;
      this.cropHeight = cropHeight;
      this.scaleWidth = scaleWidth;
      this.scaleHeight = scaleHeight;
      this.timestampNs = timestampNs;
      this.drop = drop;
    }
  }

  default void onFrameCaptured(VideoFrame frame, FrameAdaptationParameters parameters) {
    if (parameters.drop) {
      return;
    }
    VideoFrame.Buffer adapted = frame.getBuffer().cropAndScale(parameters.cropX, parameters.cropY,
        parameters.cropWidth, parameters.cropHeight, parameters.scaleWidth,
        parameters.scaleHeight);
    // Unlike WebRTC's default, which releases the adapted frame once onFrameCaptured returns, this
    // stub never releases it.
    onFrameCaptured(new VideoFrame(adapted, frame.getRotation(), parameters.timestampNs));
  }

  void setSink(VideoSink sink);
}
