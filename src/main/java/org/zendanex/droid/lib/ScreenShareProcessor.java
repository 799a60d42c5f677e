/*
 * Passes each captured screen frame straight on to the WebRTC sink and keeps the latest one as
 * NV21 bytes, so the sink keeps receiving video while the screen is static. Each new frame cancels
 * the pending replay and, while capture is flagged on by setStartCapture, schedules another one
 * DELAY ms later. MyHandler then resends the stored frame with a timestamp shifted to the current
 * time and reschedules itself. setSink must run before any replay can happen, since it creates the
 * Handler; setStartCapture(false) stops the cycle and drops the stored frame.
 */
package org.zendanex.droid.lib;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.zendanex.droid.Logger;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;
import org.webrtc.VideoSink;

/**
 * 保存最新的一帧，没有新帧时定时把它重新发给 VideoSink
 */
class ScreenShareProcessor implements VideoProcessor {
  private static final String TAG = "ScreenShareProcessor";

  /**
   * Replay interval in milliseconds for sendMessageDelayed: after 500 ms without a new frame the
   * last one is sent again, then every 500 ms.
   */
  private static final long DELAY = 500;

  private VideoSink mVideoSink;

  /**
   * 是否已经开启屏幕共享
   */
  private boolean isStartCapture = false;

  /**
   * 设置最后一帧的数据包装类
   */
  private LastVideoFrameDataHolder mLastVideoFrameDataHolder;

  /**
   * Handler
   */
  private MyHandler mMyHandler;

  /**
   * 延时发送之前要把前面的发送取消掉
   */
  private void cancelSetLastVideoFrameMsg() {
    if (mMyHandler != null) {
      mMyHandler.removeMessages(MyHandler.WHAT_SET_LAST_VIDEO_FRAME);
    }
  }

  /**
   * Reused across frames; each array is reallocated only when the needed length changes, so a
   * fixed frame size allocates them once.
   */
  byte[] bufferNv21Data;
  byte[] bufferByteYTemp;
  byte[] bufferByteUTemp;
  byte[] bufferByteVTemp;

  /**
   * 将 I420Buffer 对象内的数据转成 NV21 byte[] 数据
   *
   * @param i420Buffer i420Buffer 对象
   */
  private byte[] createNV21Data(VideoFrame.I420Buffer i420Buffer) {
    // Takes ownership of the I420 buffer and releases it before returning. The returned array is
    // the shared bufferNv21Data, rewritten in place on every call.
    int width = i420Buffer.getWidth();
    int height = i420Buffer.getHeight();
    // Chroma planes are half size, rounded up. For 960x540: chroma is 480x270, and i420Size =
    // 518400 + 2*480*270 = 777600, i.e. width*height*3/2.
    int chromaWidth = (width + 1) / 2;
    int chromaHeight = (height + 1) / 2;
    final int i420Size = width * height + 2 * chromaWidth * chromaHeight;
    ByteBuffer nv21Buffer = ByteBuffer.allocateDirect(i420Size);
    byte[] bufferNv21Data = getBufferNv21Data(nv21Buffer.limit());
    nv21Buffer.get(bufferNv21Data);
    // Rows are copied width bytes at a time while the source index advances by the stride, which
    // drops any row padding; for width 960 and stride 1024, 64 bytes per row are skipped.
    final int inputYStride = i420Buffer.getStrideY();
    final ByteBuffer y = i420Buffer.getDataY();
    bufferByteYTemp = bufferByteYTemp != null && y.limit() == bufferByteYTemp.length ?
        bufferByteYTemp : new byte[y.limit()];
    y.get(bufferByteYTemp);
    final ByteBuffer u = i420Buffer.getDataU();
    bufferByteUTemp = bufferByteUTemp != null && u.limit() == bufferByteUTemp.length ?
        bufferByteUTemp : new byte[u.limit()];
    u.get(bufferByteUTemp);
    final ByteBuffer v = i420Buffer.getDataV();
    bufferByteVTemp = bufferByteVTemp != null && v.limit() == bufferByteVTemp.length ?
        bufferByteVTemp : new byte[v.limit()];
    v.get(bufferByteVTemp);
    int y_index = 0;
    int out_y_index = 0;
    for (int i = 0; i < height; ++i) {
      if (width >= 0)
        System.arraycopy(bufferByteYTemp, y_index, bufferNv21Data, out_y_index, width);
      y_index += inputYStride;
      out_y_index += width;
    }
    // The V plane is read with the U stride too, so both chroma strides must be equal.
    final int inputUStride = i420Buffer.getStrideU();
    int u_begin_index = 0;
    int out_uv_index = 0;
    // After the Y plane (offset width*height), NV21 stores interleaved V,U pairs. Each chroma row
    // starts width bytes after the previous one, as NV21Buffer reads it. With an odd width a row's
    // last pair runs one byte past it, so i420Size counts 2 * chromaWidth bytes a row.
    for (int i = 0; i < chromaHeight; ++i) {
      for (int j = 0; j < chromaWidth; ++j) {
        bufferNv21Data[out_uv_index + width * height + (j << 1)] =
            bufferByteVTemp[u_begin_index + j];
        bufferNv21Data[out_uv_index + width * height + (j << 1) + 1] =
            bufferByteUTemp[u_begin_index + j];
      }
      u_begin_index += inputUStride;
      out_uv_index += width;
    }
    i420Buffer.release();
    return bufferNv21Data;
  }

  /**
   * 复用 NV21 缓冲区，长度变化时重新分配
   */
  private byte[] getBufferNv21Data(int length) {
    // A null buffer or a length change triggers a fresh array; otherwise the previous frame's
    // bytes are overwritten.
    if (null == bufferNv21Data || bufferNv21Data.length != length) {
      bufferNv21Data = new byte[length];
    }
    return bufferNv21Data;
  }

  /**
   * 延时发送最后一帧
   */
  private void delaySendSetLastVideoFrameMsg() {
    if (mMyHandler != null) {
      // Posts only once setSink has created the handler. Every caller cancels any earlier message
      // first, so at most one replay is pending.
      Message msg = mMyHandler.obtainMessage();
      msg.what = MyHandler.WHAT_SET_LAST_VIDEO_FRAME;
      mMyHandler.sendMessageDelayed(msg, DELAY);
    }
  }

  /**
   * 释放被包装保存的最后一帧数据
   */
  private void releaseLastVideoFrameWrapper() {
    if (mLastVideoFrameDataHolder != null) {
      // Dropping the holder makes a later replay find nothing to send until a new frame arrives.
      mLastVideoFrameDataHolder = null;
    }
  }

  /**
   * 包装保存最后一帧数据
   *
   * @param videoFrame 当前 VideoFrame 对象
   */
  private void replaceLastVideoFrameWrapper(@NonNull VideoFrame videoFrame) {
    // Despite @NonNull, a null frame is checked and ignored, leaving the previously stored frame
    // in place.
    if (videoFrame == null) {
      return;
    }
    if (mLastVideoFrameDataHolder == null) {
      mLastVideoFrameDataHolder = new LastVideoFrameDataHolder();
    }
    // The holder keeps a reference to the reused NV21 array, not a copy, so the next captured
    // frame overwrites the stored bytes in place.
    mLastVideoFrameDataHolder.setBufferNv21Data(
        createNV21Data(videoFrame.getBuffer().toI420()));
    mLastVideoFrameDataHolder.setVideoWidth(videoFrame.getBuffer().getWidth());
    mLastVideoFrameDataHolder.setVideoHeight(videoFrame.getBuffer().getHeight());
    mLastVideoFrameDataHolder.setRotation(videoFrame.getRotation());
    // Stores wall-clock time in ns minus the frame timestamp. Example: a frame stamped
    // 5,000,000,000 ns seen when the clock reads 1,000 ms gives a diff of -4,000,000,000; a replay
    // 500 ms later is stamped 1,500,000,000 + 4,000,000,000 = 5,500,000,000 ns, 500 ms after the
    // original.
    mLastVideoFrameDataHolder.setTimestampDiff(
        System.currentTimeMillis() * 1000 * 1000 - videoFrame.getTimestampNs());
  }

  /**
   * 把最后一帧数据发送给 VideoSink
   */
  private void sendLastVideoFrameToVideoSink() {
    if (mLastVideoFrameDataHolder != null) {
      byte[] bufferNv21Data = mLastVideoFrameDataHolder.getBufferNv21Data();
      if (bufferNv21Data != null) {
        // Rebuilding the timestamp from the stored difference makes each replay move forward with
        // the clock instead of repeating the old timestamp.
        long timestampNs =
            System.currentTimeMillis() * 1000 * 1000 - mLastVideoFrameDataHolder.getTimestampDiff();
        VideoFrame videoFrame =
            getVideoFrame(
                bufferNv21Data,
                mLastVideoFrameDataHolder.getVideoWidth(),
                mLastVideoFrameDataHolder.getVideoHeight(),
                mLastVideoFrameDataHolder.getRotation(),
                timestampNs);
        setVideoFrameToVideoSink(videoFrame);
      }
    }
  }

  /**
   * 发送 VideoFrame 到 VideoSink
   *
   * @param videoFrame VideoFrame 数据
   */
  private void setVideoFrameToVideoSink(VideoFrame videoFrame) {
    if (mVideoSink != null && videoFrame != null) {
      mVideoSink.onFrame(videoFrame);
    }
  }

  /**
   * 创建 videoFrame
   */
  public VideoFrame getVideoFrame(
      byte[] nv21Data,
      int videoWidth,
      int videoHeight,
      int rotation,
      long timestampNs) {
    if (nv21Data == null) {
      Logger.e(TAG, "getVideoFrame data is null !");
      return null;
    }
    // No release callback is passed, so the byte array stays with the processor when the frame is
    // released.
    NV21Buffer nv21Buffer = new NV21Buffer(nv21Data, videoWidth, videoHeight, null);
    return new VideoFrame(nv21Buffer, rotation, timestampNs);
  }

  @Override
  public void onCapturerStarted(boolean success) {
    Logger.d(TAG, "onCapturerStarted() success:" + success);
  }

  @Override
  public void onCapturerStopped() {
    Logger.d(TAG, "onCapturerStopped()");
  }

  @Override
  public void onFrameCaptured(VideoFrame videoFrame) {
    // 清除暂时还未执行的 set 操作
    cancelSetLastVideoFrameMsg();
    // 重置最后一帧数据
    replaceLastVideoFrameWrapper(videoFrame);
    // 设置当前的新视频帧到 sink
    setVideoFrameToVideoSink(videoFrame);
    // The live frame and the stored copy are updated even when capture is flagged off; only the
    // replay schedule depends on the flag.
    if (isStartCapture) {
      // 延时一定的时候往 VideoSink 设置最后一帧数据
      delaySendSetLastVideoFrameMsg();
    }
  }

  @Override
  public void onFrameCaptured(VideoFrame videoFrame, FrameAdaptationParameters parameters) {
    // Leaves frame adaptation to VideoProcessor's default implementation.
    VideoProcessor.super.onFrameCaptured(videoFrame, parameters);
  }

  @Override
  public void setSink(VideoSink videoSink) {
    Logger.d(TAG, "setSink()");
    this.mVideoSink = videoSink;
    // The Handler is created once, on the Looper of the thread that first calls setSink, so that
    // thread needs a Looper and all replays run on it.
    if (mMyHandler == null) {
      mMyHandler = new MyHandler(this);
    }
  }

  /**
   * 屏幕共享是否开启返回
   */
  public void setStartCapture(boolean startCapture) {
    isStartCapture = startCapture;
    // Turning capture off cancels the pending replay and drops the stored frame; turning it on
    // schedules nothing until the next frame arrives.
    if (!startCapture) {
      cancelSetLastVideoFrameMsg();
      releaseLastVideoFrameWrapper();
    }
  }

  private static class MyHandler extends Handler {
    public static final int WHAT_SET_LAST_VIDEO_FRAME = 1234512;

    /**
     * Held weakly so a pending delayed message doesn't keep the processor alive; once it is
     * collected, messages are ignored.
     */
    private WeakReference<ScreenShareProcessor> screenShareProcessorWr;

    public MyHandler(ScreenShareProcessor screenShareProcessor) {
      this.screenShareProcessorWr = new WeakReference<>(screenShareProcessor);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case WHAT_SET_LAST_VIDEO_FRAME: {
          if (screenShareProcessorWr != null) {
            ScreenShareProcessor processor = screenShareProcessorWr.get();
            if (processor != null) {
              processor.sendLastVideoFrameToVideoSink();
              // Clears any other pending replay before scheduling the next, so the cycle repeats
              // every DELAY ms while capture stays on and no new frame resets it.
              processor.cancelSetLastVideoFrameMsg();
              if (processor.isStartCapture) {
                processor.delaySendSetLastVideoFrameMsg();
              }
            }
          }
        }
        break;
      }
    }
  }

  /**
   * 存储最后一帧的包装数据
   */
  public static class LastVideoFrameDataHolder {
    /**
     * NV21 数据
     */
    private byte[] bufferNv21Data;
    /**
     * 视频帧宽度
     */
    private int videoWidth;
    /**
     * 视频帧高度
     */
    private int videoHeight;
    /**
     * 视频帧角度
     */
    private int rotation;
    /**
     * 实际时间与视频帧时间戳差值
     */
    private long timestampDiff;

    public byte[] getBufferNv21Data() {
      return bufferNv21Data;
    }

    public void setBufferNv21Data(byte[] bufferNv21Data) {
      this.bufferNv21Data = bufferNv21Data;
    }

    public int getVideoWidth() {
      return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
      this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
      return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
      this.videoHeight = videoHeight;
    }

    public int getRotation() {
      return rotation;
    }

    public void setRotation(int rotation) {
      this.rotation = rotation;
    }

    public long getTimestampDiff() {
      return timestampDiff;
    }

    public void setTimestampDiff(long timestampDiff) {
      this.timestampDiff = timestampDiff;
    }
  }
}
