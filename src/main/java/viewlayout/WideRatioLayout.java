/*
 * Resizes every tracked view together. Full screen makes each view match its parent, and leaving
 * full screen sets each one to a 16:9 box whose width is the shorter screen side.
 */
package viewlayout;

import android.view.View;
import android.view.ViewGroup;

import app.util2.DisplayUtils;

public class WideRatioLayout extends ModeAwareLayout {
    public WideRatioLayout(View... args) {
        super(args);
    }

    private void applySize(int width, int height) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            params.width = width;
            params.height = height;

            view.setLayoutParams(params);
        }
    }

    @Override
    protected void onFullScreen() {
        applySize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onExitFullScreen() {
        int width = DisplayUtils.getScreenWidth(appContext);
        int height = DisplayUtils.getScreenHeight(appContext);

        int sWidth = Math.min(width, height);
        // For example, a shorter side of 1080 px gives 1080 × 9 / 16 = 607.5, truncated to 607, so
        // each view becomes 1080 by 607.
        int sHeight = (int) (sWidth * 9.0 / 16.0);

        applySize(sWidth, sHeight);
    }
}
