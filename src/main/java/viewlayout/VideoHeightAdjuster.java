/*
 * Sizes a video container from the mode. Full screen makes the first tracked view match its parent
 * in both directions. Leaving full screen gives it a fixed width and height derived from the
 * screen size.
 */
package viewlayout;

import android.view.View;
import android.view.ViewGroup;

import com.telnevio.weldefen.main.R;

import app.util2.CollectionUtils;
import app.util2.DisplayUtils;

public class VideoHeightAdjuster extends ModeAwareLayout {

    public VideoHeightAdjuster(View videoGroupRoot) {
        super(videoGroupRoot);
    }

    private void applyVideoSize(boolean exitFullscreen) {
        if (CollectionUtils.isListNotEmpty(views)) {
            View videoGroupRoot = views.get(0);

            int width = DisplayUtils.getScreenWidth(appContext);
            int height = DisplayUtils.getScreenHeight(appContext);

            // Using the shorter side gives the same size whether the screen is in portrait or
            // landscape.
            int videoWidth = Math.min(width, height);

            // 16:9 of the shorter screen side, plus half the seek bar height
            int videoHeight = (int) (videoWidth * 9.0 / 16.0) + appContext.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_half_seekbar_height);

            // The params are changed in place and set back, which makes the view lay out again.
            ViewGroup.LayoutParams params = videoGroupRoot.getLayoutParams();

            params.width = exitFullscreen ? videoWidth : ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = exitFullscreen ? videoHeight : ViewGroup.LayoutParams.MATCH_PARENT;

            videoGroupRoot.setLayoutParams(params);
        }
    }

    @Override
    protected void onFullScreen() {
        applyVideoSize(false);
    }

    @Override
    protected void onExitFullScreen() {
        applyVideoSize(true);
    }
}
