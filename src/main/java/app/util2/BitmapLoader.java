package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.telnevio.core.base.BaseApplication;

/**
 * Decodes effect background images and scales them down to a size limit.
 */
public class BitmapLoader {
    /**
     * Returns null when the resource cannot be decoded.
     */
    @Nullable
    public static Bitmap loadFromResId(int resId) {
        return BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), resId);
    }

    /**
     * Returns null when the file cannot be decoded.
     */
    @Nullable
    public static Bitmap loadFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that it fits within maxWidth x maxHeight.
     * A bitmap that already fits is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min(maxWidth * 1f / width, maxHeight * 1f / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }
}
