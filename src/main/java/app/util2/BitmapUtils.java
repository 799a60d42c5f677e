/*
 * Rotates bitmaps by quarter turns onto a new canvas, reads an image file's EXIF orientation as
 * degrees, and writes a bitmap to a file. rotateBitmapArgb and rotateBitmapWithConfig both end in
 * rotateBitmapInternal. getExifRotation only yields 0, 90, 180 or 270, so its result can be passed
 * straight to either rotate method.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static Bitmap rotateBitmapInternal(Bitmap source, int angle, Bitmap.Config config) {
        // A negative angle is shifted by one turn, so -90 becomes 270; -450 becomes -90 and falls
        // to the unchanged branch.
        if (angle < 0) {
            angle += 360;
        }

        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        // The rotation is about the centre; the translation below moves the result so it fits a
        // bitmap with the swapped size.
        matrix.setRotate(angle, w / 2f, h / 2f);

        // Adjust the rotated bitmap to make its upper left corner at origin.
        float dx = 0;
        float dy = 0;
        // Example for 90 with a 400x300 source: a quarter turn about the origin puts x in the
        // range -300..0, so the target translation is (300, 0) and the new bitmap is 300x400.
        if (angle == 90) {
            dx = h;
            int tmp = w;
            w = h;
            h = tmp;
        } else if (angle == 180) {
            dx = w;
            dy = h;
        } else if (angle == 270) {
            dy = w;
            int tmp = w;
            w = h;
            h = tmp;
        } else {
            // Any angle other than 90, 180 or 270, including 0 and 360, returns the source object
            // itself, not a copy.
            return source;
        }

        float[] f = new float[9];
        matrix.getValues(f);
        // Subtracting the current translation and adding dx, dy replaces the offset left by the
        // centred rotation, so the net transform is a rotation about the origin followed by a
        // shift of (dx, dy).
        matrix.postTranslate(dx - f[Matrix.MTRANS_X], dy - f[Matrix.MTRANS_Y]);

        Bitmap dest = Bitmap.createBitmap(w, h, config);
        Paint p = new Paint();
        p.setDither(true);
        Canvas c = new Canvas(dest);
        c.drawBitmap(source, matrix, p);
        return dest;
    }

    public static final int getExifRotation(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return 0;
        }
        int rotation = 0;
        try {
            // Check for EXIF orientation
            ExifInterface exif = new ExifInterface(imgPath);
            // A missing tag reads as 1, the normal orientation; mirrored and transposed
            // orientations also fall through and give 0.
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public static Bitmap rotateBitmapArgb(int angle, Bitmap bitmap) {
        return rotateBitmapWithConfig(angle, bitmap, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap rotateBitmapWithConfig(int angle, Bitmap bitmap, Bitmap.Config config) {
        return rotateBitmapInternal(bitmap, angle, config);
    }

    public static final boolean saveBitmap(String fileName, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(fileName);
        // An existing file is deleted first, so a failed write leaves none of its old content
        // behind.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // A null bitmap still yields an empty file and a true result.
            if (bitmap != null) {
                bitmap.compress(format, quality, out);
            }
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // Only file open and stream errors return false; the boolean returned by compress is
            // not checked.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
