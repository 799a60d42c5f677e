// Stand-in for WebRTC's org.webrtc.NV21Buffer (native WebRTC engine not available): an NV21
// image whose toI420 splits the interleaved VU plane into U and V in Java.
package org.webrtc;

public class NV21Buffer implements VideoFrame.Buffer {
  private final byte[] data;
  private final int width;
  private final int height;
  private final Runnable releaseCallback;
  private int refCount = 1;

  public NV21Buffer(byte[] data, int width, int height, Runnable releaseCallback) {
    this.data = data;
    this.width = width;
    this.height = height;
    this.releaseCallback = releaseCallback;
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public VideoFrame.I420Buffer toI420() {
    return (VideoFrame.I420Buffer) cropAndScale(0, 0, width, height, width, height);
  }

  @Override
  public void retain() {
    refCount++;
  }

  @Override
  public void release() {
    if (--refCount == 0 && releaseCallback != null) {
      releaseCallback.run();
    }
  }

  /**
   * Nearest-pixel sampling in Java here; WebRTC does the crop, the scale and the VU split
   * natively.
   */
  @Override
  public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight,
      int scaleWidth, int scaleHeight) {
    JavaI420Buffer out = JavaI420Buffer.allocate(scaleWidth, scaleHeight);
    java.nio.ByteBuffer y = out.getDataY();
    java.nio.ByteBuffer u = out.getDataU();
    java.nio.ByteBuffer v = out.getDataV();
    int frameSize = width * height;
    int chromaWidth = (scaleWidth + 1) / 2;
    for (int row = 0; row < scaleHeight; row++) {
      int sy = cropY + row * cropHeight / scaleHeight;
      for (int col = 0; col < scaleWidth; col++) {
        int sx = cropX + col * cropWidth / scaleWidth;
        y.put(row * out.getStrideY() + col, data[sy * width + sx]);
        if ((row & 1) == 0 && (col & 1) == 0) {
          int uvIndex = frameSize + (sy >> 1) * width + (sx & ~1);
          int dst = (row >> 1) * chromaWidth + (col >> 1);
          if (uvIndex + 1 < data.length) {
            v.put(dst, data[uvIndex]);
            u.put(dst, data[uvIndex + 1]);
          }
        }
      }
    }
    return out;
  }
}
