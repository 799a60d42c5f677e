/*
 * Turns a WebRTC video frame into a Bitmap. It converts the frame's buffer to I420 and then to
 * NV21, compresses that to a full-quality JPEG in memory, and decodes the JPEG. Width and height
 * are read from the original buffer before the I420 conversion.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

import org.zendanex.droid.lib.I420BufferToNv21Converter;
import org.webrtc.VideoFrame;

public class VideoFrameConverter {

    @NonNull
    private final I420BufferToNv21Converter converter = new I420BufferToNv21Converter();

    public Bitmap toBitmap(VideoFrame frame) {
        int width = frame.getBuffer().getWidth();
        int height = frame.getBuffer().getHeight();
        VideoFrame.I420Buffer i420Buffer = frame.getBuffer().toI420();
        byte[] nv21 = converter.createNV21Data(i420Buffer);
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG loss as small as possible, at the cost of a larger intermediate
        // byte array.
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, stream);

        byte[] jpegByteArray = stream.toByteArray();
        return BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.length);
    }

}
