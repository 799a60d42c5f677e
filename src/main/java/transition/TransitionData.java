package transition;

import android.content.Context;
import android.os.Bundle;

/**
 * Where the shared view was on the launching screen, read back from the bundle that
 * TransitionBundles.pack wrote.
 */
class TransitionData {
    final String imagePath;
    final int left;
    final int top;
    final int width;
    final int height;

    /**
     * The top is taken relative to the content below the status bar, where the entering view is
     * laid out.
     */
    TransitionData(Context context, Bundle bundle) {
        imagePath = bundle.getString(TransitionBundles.KEY_IMAGE_PATH);
        left = bundle.getInt(TransitionBundles.KEY_LEFT);
        top = bundle.getInt(TransitionBundles.KEY_TOP) - statusBarHeight(context);
        width = bundle.getInt(TransitionBundles.KEY_WIDTH);
        height = bundle.getInt(TransitionBundles.KEY_HEIGHT);
    }

    private static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
