/*
 * Converts an ARGB bitmap into an NV21 byte array. Luma is kept at full resolution, and chroma is
 * taken from the top-left pixel of each 2x2 block. toVideoFrame wraps that array in a WebRTC frame
 * that keeps the rotation and timestamp of a given frame.
 */
package app.video;

import android.graphics.Bitmap;

import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;

public class BitmapConverter {

    public byte[] toNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        // The array holds the Y plane plus one V/U pair per 2x2 block, with odd sides rounded up.
        // A 3x3 bitmap gives 9 + 2*2*2 = 17 bytes.
        byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        int yIndex = 0;

        int uvIndex = width * height;
        double r, g, b;
        int y, u, v;
        int index;
        for (int m = 0; m < height; m++) {
            for (int n = 0; n < width; n++) {
                index = m * width + n;
                r = (argb[index] >> 16) & 0xff;
                g = (argb[index] >> 8) & 0xff;
                b = argb[index] & 0xff;

                // RGB 转 YUV，NV21 中 Y 平面之后是交错的 V、U
                y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
                // Each channel is clamped to 0..255 before the byte cast, so values never wrap
                // around.
                y = Math.max(0, Math.min(y, 255));

                u = (int) (-0.1687 * r + (-0.3313) * g + 0.5 * b + 128);
                u = Math.max(0, Math.min(u, 255));

                v = (int) (0.5 * r + (-0.4187) * g + (-0.0813) * b + 128);
                v = Math.max(0, Math.min(v, 255));

                nv21[yIndex++] = (byte) y;
                // Only even rows and even columns write chroma, so each pair comes from a single
                // pixel rather than an average of four.
                if (m % 2 == 0 && n % 2 == 0) {
                    nv21[uvIndex++] = (byte) v;
                    nv21[uvIndex++] = (byte) u;
                }
            }
        }

        return nv21;
    }

    public VideoFrame toVideoFrame(Bitmap bitmap, VideoFrame frame) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] nv21 = toNv21(bitmap);
        NV21Buffer buffer = new NV21Buffer(nv21, width, height, null);
        return new VideoFrame(buffer, frame.getRotation(), frame.getTimestampNs());
    }

}
