/*
 * Turns an ARGB Bitmap into an NV21 byte array and stores it, with the frame size, in an
 * EffectProcessData. convertFrame first rotates the bitmap by the negative of the result's
 * converted orientation, then encodes the rotated image, so the width and height it writes match
 * the encoded bytes.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.effect;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import app.effect2.EffectProcessData;

public class YuvConverter {
    public static byte[] toNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pxLen = width * height;
        int yLen = pxLen;
        int[] pixels = new int[pxLen];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // NV21 is a full-size Y plane followed by interleaved V,U pairs at quarter resolution. A
        // 4x2 bitmap gives 8 Y bytes, then two VU pairs starting at index 8, for 12 bytes in all.
        byte[] nv21 = new byte[pxLen * 3 / 2];
        int yIdx = 0;
        int uvIdx = yLen;

        for (int j = 0; j < height; ++j) {
            for (int i = 0; i < width; ++i) {
                int r = (pixels[j * width + i] >> 16) & 0xff;
                int g = (pixels[j * width + i] >> 8) & 0xff;
                int b = pixels[j * width + i] & 0xff;
                // Casts truncate toward zero, then each value is clamped to 0..255. Pure red
                // (255,0,0) gives Y 76.2 to 76, U 84.98 to 84, and V 255.5 clamped to 255.
                double y = 0.299 * r + 0.587 * g + 0.114 * b;
                double u = -0.1687 * r - 0.3313 * g + 0.5 * b + 128;
                double v = 0.5 * r - 0.4187 * g - 0.0813 * b + 128;
                int yImg = Math.max(0, Math.min((int)y, 255));
                int uImg = Math.max(0, Math.min((int)u, 255));
                int vImg = Math.max(0, Math.min((int)v, 255));

                nv21[yIdx++] = (byte)yImg;
                // Chroma is taken from the top-left pixel of each 2x2 block rather than averaged,
                // and V is written before U as NV21 orders them.
                if (j % 2 == 0 && i % 2 == 0) {
                    nv21[uvIdx++] = (byte)vImg;
                    nv21[uvIdx++] = (byte)uImg;
                }
            }
        }

        return nv21;
    }

    public static void convertFrame(@NonNull Bitmap bitmap, @NonNull EffectProcessData result) {
        Bitmap frame = rotateBitmap(bitmap, -1 * result.getConvertedOrientation());
        byte[] nv21 = toNv21(frame);
        result.setWidth(frame.getWidth());
        result.setHeight(frame.getHeight());
        result.setData(nv21);
    }

    /**
     * Returns the source itself when orientation is 0. Otherwise it returns a new rotated Bitmap
     * whose width and height swap for 90 or 270 degrees.
     */
    private static Bitmap rotateBitmap(@NonNull Bitmap source, int orientation) {
        Bitmap bitmap = source;
        if (orientation != 0) {
            Matrix m = new Matrix();
            m.postRotate(orientation);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false);
        }

        return bitmap;
    }
}
