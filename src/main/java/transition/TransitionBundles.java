package transition;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Packs the position and size of the shared view (and its image, when given) into the extras of
 * the launching intent, for ImageTransition.buildTransition to start from.
 */
public final class TransitionBundles {
    static final String KEY_LEFT = "transition_left";
    static final String KEY_TOP = "transition_top";
    static final String KEY_WIDTH = "transition_width";
    static final String KEY_HEIGHT = "transition_height";
    static final String KEY_IMAGE_PATH = "transition_image_path";

    private TransitionBundles() {
    }

    /**
     * The bitmap is handed over in memory through ImageTransition.cachedBitmap and also written to
     * a cache file in the background; ImageTransition waits for bitmapReady before reading the file.
     */
    public static Bundle pack(Activity activity, View sharedView, Bitmap bitmap) {
        Bundle bundle = new Bundle();
        int[] location = new int[2];
        sharedView.getLocationOnScreen(location);
        bundle.putInt(KEY_LEFT, location[0]);
        bundle.putInt(KEY_TOP, location[1]);
        bundle.putInt(KEY_WIDTH, sharedView.getWidth());
        bundle.putInt(KEY_HEIGHT, sharedView.getHeight());
        if (bitmap != null) {
            File file = new File(activity.getCacheDir(), "transition_image.png");
            bundle.putString(KEY_IMAGE_PATH, file.getAbsolutePath());
            ImageTransition.cachedBitmap = new WeakReference<>(bitmap);
            ImageTransition.bitmapReady = false;
            new Thread(() -> {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException ignore) {
                    // the entering side then decodes nothing and shows no image
                }
                ImageTransition.bitmapReady = true;
            }).start();
        }
        return bundle;
    }
}
