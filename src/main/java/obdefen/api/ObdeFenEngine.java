package obdefen.api;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Segmentation engine that replaces or blurs the background of camera frames.
 */
public interface ObdeFenEngine {
    void initialize(@NonNull Context context);

    void setObdeFen(@NonNull Bitmap obdeFen, int bodyTrans, int fgScale, boolean isShow);

    /**
     * Renders the background into the RGBA frame in place.
     */
    void renderBuffer(@NonNull byte[] rgba, int width, int height, int rotation);

    void setBlur();

    void destroy();
}
