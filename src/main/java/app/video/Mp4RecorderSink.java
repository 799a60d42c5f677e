package app.video;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.webrtc.EglBase;
import org.webrtc.VideoFrame;
import org.webrtc.VideoFrameDrawer;
import org.webrtc.VideoSink;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

/**
 * Video sink that encodes the frames it receives to H.264 and writes them to an MP4 file. Frames
 * are encoded on a worker thread from their I420 buffers (no GL surface, so the shared EGL context
 * and the GL frame drawer are not used for encoding); the size of the first frame fixes the video
 * size, and frames of another size are skipped. release finishes the file and then runs its
 * callback on the main thread.
 */
public class Mp4RecorderSink implements VideoSink {
    private static final String TAG = "Mp4RecorderSink";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL_SECONDS = 1;
    private static final long DEQUEUE_TIMEOUT_US = 10_000L;

    @NonNull
    private final String outputPath;
    private final boolean withAudio;
    private final HandlerThread workerThread;
    private final Handler workerHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    @Nullable
    private VideoFrameDrawer frameDrawer;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private int trackIndex = -1;
    private boolean muxerStarted;
    private int width;
    private int height;
    private long firstTimestampNs = -1;
    private long frameCount;
    private volatile boolean released;

    public Mp4RecorderSink(@NonNull String outputPath, @Nullable EglBase.Context sharedContext, boolean withAudio) {
        this.outputPath = outputPath;
        this.withAudio = withAudio;
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        FileLogger.debug(TAG, "create : outputPath=" + outputPath + ",withAudio=" + withAudio);
    }

    /**
     * The drawer that decorates frames drawn through GL (e.g. the watermark).
     */
    public void setFrameDrawer(@Nullable VideoFrameDrawer frameDrawer) {
        this.frameDrawer = frameDrawer;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (released || frame == null) {
            return;
        }
        // Kept alive until the worker has encoded it.
        frame.retain();
        workerHandler.post(() -> {
            try {
                if (!released) {
                    encodeFrame(frame);
                }
            } catch (Exception e) {
                FileLogger.error(TAG, "onFrame : " + ExceptionUtils.getStackTraceString(e));
            } finally {
                frame.release();
            }
        });
    }

    /**
     * Stops taking frames, finishes the file and then runs the callback on the main thread.
     */
    public void release(@Nullable Runnable onReleased) {
        released = true;
        workerHandler.post(() -> {
            finish();
            workerThread.quitSafely();
            if (onReleased != null) {
                mainHandler.post(onReleased);
            }
        });
    }

    private void encodeFrame(@NonNull VideoFrame frame) throws IOException {
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        try {
            // The encoder wants even dimensions; an odd last row or column is dropped.
            int frameWidth = i420.getWidth() & ~1;
            int frameHeight = i420.getHeight() & ~1;
            if (encoder == null) {
                startEncoder(frameWidth, frameHeight, frame.getRotation());
            } else if (frameWidth != width || frameHeight != height) {
                FileLogger.warn(TAG, "encodeFrame : size changed to " + frameWidth + "x" + frameHeight + ", frame skipped");
                return;
            }
            if (firstTimestampNs < 0) {
                firstTimestampNs = frame.getTimestampNs();
            }
            long presentationTimeUs = (frame.getTimestampNs() - firstTimestampNs) / 1000L;

            int inputIndex = encoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
            if (inputIndex < 0) {
                FileLogger.warn(TAG, "encodeFrame : no input buffer, frame dropped");
            } else {
                int size = fillInput(inputIndex, i420);
                encoder.queueInputBuffer(inputIndex, 0, size, presentationTimeUs, 0);
                frameCount++;
            }
            drain(false);
        } finally {
            i420.release();
        }
    }

    private void startEncoder(int frameWidth, int frameHeight, int rotation) throws IOException {
        width = frameWidth;
        height = frameHeight;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(width * height * 4, 500_000));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_SECONDS);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height * 3 / 2);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The frame's rotation is stored in the file, so players show it upright.
        muxer.setOrientationHint(((rotation % 360) + 360) % 360);
        FileLogger.debug(TAG, "startEncoder : " + width + "x" + height + ",rotation=" + rotation);
    }

    /**
     * Copies the frame into the encoder's input, through its image planes when the codec offers
     * them, otherwise as planar I420. Returns the number of bytes written.
     */
    private int fillInput(int inputIndex, @NonNull VideoFrame.I420Buffer i420) {
        Image image = encoder.getInputImage(inputIndex);
        if (image != null) {
            Image.Plane[] planes = image.getPlanes();
            copyPlane(i420.getDataY(), i420.getStrideY(), width, height, planes[0]);
            copyPlane(i420.getDataU(), i420.getStrideU(), width / 2, height / 2, planes[1]);
            copyPlane(i420.getDataV(), i420.getStrideV(), width / 2, height / 2, planes[2]);
            return width * height * 3 / 2;
        }
        ByteBuffer input = encoder.getInputBuffer(inputIndex);
        input.clear();
        putPlane(i420.getDataY(), i420.getStrideY(), width, height, input);
        putPlane(i420.getDataU(), i420.getStrideU(), width / 2, height / 2, input);
        putPlane(i420.getDataV(), i420.getStrideV(), width / 2, height / 2, input);
        return input.position();
    }

    private static void copyPlane(ByteBuffer src, int srcStride, int planeWidth, int planeHeight, Image.Plane dst) {
        ByteBuffer dstBuffer = dst.getBuffer();
        int rowStride = dst.getRowStride();
        int pixelStride = dst.getPixelStride();
        for (int row = 0; row < planeHeight; row++) {
            int srcRow = row * srcStride;
            int dstRow = row * rowStride;
            for (int col = 0; col < planeWidth; col++) {
                dstBuffer.put(dstRow + col * pixelStride, src.get(srcRow + col));
            }
        }
    }

    private static void putPlane(ByteBuffer src, int srcStride, int planeWidth, int planeHeight, ByteBuffer dst) {
        for (int row = 0; row < planeHeight; row++) {
            int srcRow = row * srcStride;
            for (int col = 0; col < planeWidth; col++) {
                dst.put(src.get(srcRow + col));
            }
        }
    }

    /**
     * Moves encoded output into the muxer. With endOfStream it waits, at most about a second, for
     * the end-of-stream buffer.
     */
    private void drain(boolean endOfStream) {
        int waits = 0;
        while (true) {
            int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? DEQUEUE_TIMEOUT_US : 0);
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++waits > 100) {
                    return;
                }
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (!muxerStarted) {
                    trackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (outputIndex >= 0) {
                ByteBuffer encoded = encoder.getOutputBuffer(outputIndex);
                boolean codecConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (encoded != null && bufferInfo.size > 0 && !codecConfig && muxerStarted) {
                    encoded.position(bufferInfo.offset);
                    encoded.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, encoded, bufferInfo);
                }
                encoder.releaseOutputBuffer(outputIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void finish() {
        FileLogger.debug(TAG, "finish : frames=" + frameCount + ",path=" + outputPath);
        if (encoder == null) {
            return;
        }
        try {
            int inputIndex = encoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
            if (inputIndex >= 0) {
                encoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            }
        } catch (Exception e) {
            FileLogger.error(TAG, "finish : " + ExceptionUtils.getStackTraceString(e));
        }
        try {
            encoder.stop();
        } catch (Exception e) {
            FileLogger.error(TAG, "finish : stop encoder " + ExceptionUtils.getStackTraceString(e));
        }
        encoder.release();
        encoder = null;
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception e) {
                FileLogger.error(TAG, "finish : stop muxer " + ExceptionUtils.getStackTraceString(e));
            }
            muxer.release();
            muxer = null;
        }
    }
}
