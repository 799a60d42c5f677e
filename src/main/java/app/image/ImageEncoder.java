/*
 * Turns one NV21 frame held in an EffectProcessData into a small JPEG thumbnail. The raw frame is
 * first encoded to a full-quality JPEG and decoded back to a Bitmap. That Bitmap is then rotated
 * and scaled in one pass and re-encoded at quality 70.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

import app.effect2.EffectProcessData;

/**
 * 图像编码器
 *
 */
public class ImageEncoder {

    /**
     * 制作帧缩略图
     *
     * @param processData 效果处理数据
     * @return 缩略图, 解码失败时为 null
     */
    public static byte[] makeThumbnail(@NonNull EffectProcessData processData) {
        int width = processData.getWidth();
        int height = processData.getHeight();
        int rotate = processData.getConvertedOrientation();

        YuvImage yuvImage = new YuvImage(processData.getData(), ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Rect rect = new Rect(0, 0, width, height);
        // Bitmap cannot read NV21 data directly, so the whole frame is routed through a
        // maximum-quality JPEG that BitmapFactory can decode.
        yuvImage.compressToJpeg(rect, 100, byteArrayOutputStream);
        byte[] jpegRawBuffer = byteArrayOutputStream.toByteArray();

        Bitmap jpegBitmap = BitmapFactory.decodeByteArray(jpegRawBuffer, 0, jpegRawBuffer.length);
        if (jpegBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // Scales the shorter edge to 512 pixels. A 1280x720 frame gives 512/720 ≈ 0.711, so
            // the result is about 910x512, or 512x910 after a 90-degree rotation.
            float scaleFactor = 512f / Math.min(width, height);
            matrix.postScale(scaleFactor, scaleFactor);
            Bitmap rotateJpegBitmap = Bitmap.createBitmap(jpegBitmap, 0, 0, width, height, matrix, false);
            byteArrayOutputStream = new ByteArrayOutputStream();
            rotateJpegBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
        return null;
    }
}
