/*
 * Turns each captured WebRTC frame into a packed NV21 byte array and hands it to a listener. The
 * listener's boolean result is stored in mIsExit, and once it is true every later frame is
 * ignored. Going the other way, setFrameData wraps NV21 bytes in a new VideoFrame and passes it to
 * the sink given through setSink. Static helpers convert between NV21 and packed ARGB ints, and
 * private helpers convert between ARGB ints and 24-bit RGB bytes.
 */
package org.zendanex.droid.lib;

import androidx.annotation.NonNull;

import org.zendanex.droid.Logger;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;
import org.webrtc.VideoSink;

public class CustomVideoProcessor implements VideoProcessor {

  @NonNull
  private final I420BufferToNv21Converter i420BufferToNv21Converter = new I420BufferToNv21Converter();
  private static final String TAG = "CustomVideoProcessor";
  private OnFrameCapturedListener mOnFrameCapturedListener;
  private boolean mIsExit;

  /**
   * Expects argb to hold width*height entries and yuv to hold the Y plane followed by interleaved
   * V,U pairs, one pair for each 2x2 pixel block. For example, Y=16 with U=V=128 gives opaque
   * black 0xff000000.
   */
  public static void YUV_NV21_TO_RGB(int[] argb, byte[] yuv, int width, int height) {
    int frameSize = width * height;

    int i = 0;
    int yIndex = 0;
    byte[] nv21 = yuv;
    for (int j = 0; j < height; j++) {
      // Each chroma row holds width/2 V,U pairs, which is width bytes, so image rows 2k and 2k+1
      // both start reading at frameSize + k*width.
      int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
      int y = 0;
      for (i = 0; i < width; i++, y++) {
        int y1 = nv21[j * width + y] & 0xFF;
        // A new V,U pair is read on even columns, and odd columns reuse the pair from the column
        // before.
        if ((i & 1) == 0) {
          v = (nv21[uvp++] & 0xFF);
          u = (nv21[uvp++] & 0xFF);
        }

        // Raising Y to at least 16 keeps the luma term from going negative.
        y1 = y1 < 16 ? 16 : y1;

        int r = (int) (1.164f * (y1 - 16) + 1.596f * (v - 128));
        int g = (int) (1.164f * (y1 - 16) - 0.813f * (v - 128) - 0.391f * (u - 128));
        int b = (int) (1.164f * (y1 - 16) + 2.018f * (u - 128));

        // Chroma can push a channel outside 0..255, so each one is clamped before it is packed
        // with full alpha.
        r = r < 0 ? 0 : (r > 255 ? 255 : r);
        g = g < 0 ? 0 : (g > 255 ? 255 : g);
        b = b < 0 ? 0 : (b > 255 ? 255 : b);
        argb[yIndex++] = 0xff000000 | (r << 16) | (g << 8) | b;
      }
    }
  }

  /**
   * Uses integer fixed-point luma and chroma weights. For white (r=g=b=255): y =
   * ((220*255+128)>>8)+16 = 235, and u = v = 128 because the chroma weights each sum to zero.
   */
  public static byte[] convertRGB_YUV_NV21(int[] argb, final int width, final int height) {
    final int size = width * height;
    final byte[] yuv = new byte[size * 3 / 2];
    int y_index = 0;
    int uv_index = size;
    int length = width * height;
    int straggled_y = 0;
    for (int i = 0; i < length; i++) {
      int r = (argb[i] & 0xff0000) >> 16;
      int g = (argb[i] & 0xff00) >> 8;
      int b = (argb[i] & 0xff) >> 0;

      int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
      int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
      int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

      yuv[y_index++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
      // chroma is written only on even rows, for even pixel indices
      if ((i / width) % 2 == 0 && straggled_y % 2 == 0) {
        yuv[uv_index++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
        yuv[uv_index++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
      }
      straggled_y++;
    }
    return yuv;
  }

  /**
   * Drops alpha and writes R, G, B bytes for each pixel, giving a 3*width*height array.
   */
  private byte[] pixelToRgb24(int[] pixel, int width, int height) {

    byte[] rgb24 = new byte[width * height * 3];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int argb = pixel[width * y + x];
        rgb24[3 * (width * y + x) + 0] = (byte) ((argb & 0x00FF0000) >> 16);
        rgb24[3 * (width * y + x) + 1] = (byte) ((argb & 0x0000FF00) >> 8);
        rgb24[3 * (width * y + x) + 2] = (byte) (argb & 0x000000FF);
      }
    }
    return rgb24;
  }

  /**
   * Alpha is left at 0. The masks after each shift remove the sign extension of Java bytes, so a
   * byte of -1 becomes 0xff in its channel.
   */
  private int[] rgb24ToPixel(byte[] data, int w, int h) {
    int[] pixels = new int[data.length / 3];

    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        int r = data[3 * (w * y + x) + 0];
        int g = data[3 * (w * y + x) + 1];
        int b = data[3 * (w * y + x) + 2];
        int ARGB = 0;
        ARGB = ARGB | (0xff & b);
        ARGB = ARGB | (r << 16) & 0x00ff0000;
        ARGB = ARGB | (g << 8) & 0x0000ff00;
        pixels[w * y + x] = ARGB;
      }
    }
    return pixels;
  }

  @Override
  public void onCapturerStarted(boolean success) {
    Logger.d(TAG, "onCapturerStarted() success:" + success);
  }

  @Override
  public void onCapturerStopped() {
    Logger.d(TAG, "onCapturerStopped()");
  }

  /**
   * Exceptions thrown while converting or by the listener are printed, and that frame is dropped.
   */
  @Override
  public void onFrameCaptured(VideoFrame videoFrame) {
    if (mIsExit) {
      return;
    }

    if (videoFrame == null) {
      Logger.e(TAG, "onFrameCaptured() videoFrame is null !");
      return;
    }
    try {
      // Width and height are read from the original buffer, because the converter releases the
      // I420 copy it is given.
      int width = videoFrame.getBuffer().getWidth();
      int height = videoFrame.getBuffer().getHeight();
      byte[] data = i420BufferToNv21Converter.createNV21Data(videoFrame.getBuffer().toI420());
      if (mOnFrameCapturedListener != null && !mIsExit) {
        mIsExit =
            mOnFrameCapturedListener.onFrameCaptured(
                data, width, height, videoFrame.getRotation(), videoFrame.getTimestampNs());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFrameCaptured(VideoFrame frame, FrameAdaptationParameters parameters) {
    VideoProcessor.super.onFrameCaptured(frame, parameters);
  }

  /**
   * The data must be NV21 of width*height*3/2 bytes. No release callback is attached, and if no
   * sink has been set the frame is dropped.
   */
  public void setFrameData(byte[] data, int width, int height, int rotation, long timestampNs) {
    if (data == null) {
      Logger.e(TAG, "setFrameData() data is null !");
      return;
    }
    NV21Buffer buffer = new NV21Buffer(data, width, height, null);
    VideoFrame videoFrame = new VideoFrame(buffer, rotation, timestampNs);

    if (mVideoSink != null) {
      mVideoSink.onFrame(videoFrame);
    }
  }

  public void setOnFrameCapturedListener(OnFrameCapturedListener listener) {
    this.mOnFrameCapturedListener = listener;
  }

  /**
   * Null until setSink is called.
   */
  private VideoSink mVideoSink;

  @Override
  public void setSink(VideoSink sink) {
    Logger.d(TAG, "setSink()");
    this.mVideoSink = sink;
  }

  /**
   * Returning true tells the processor to stop delivering frames.
   */
  public interface OnFrameCapturedListener {
    boolean onFrameCaptured(byte[] data, int width, int height, int rotate, long timeStampNs);
  }
}
