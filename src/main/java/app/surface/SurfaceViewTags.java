/*
 * Exposes three R.id resource ids under shorter constant names. The private constructor leaves
 * INSTANCE as the only object of the class.
 */
package app.surface;

import com.telnevio.weldefen.main.R;

public final class SurfaceViewTags {
    public static final SurfaceViewTags INSTANCE = new SurfaceViewTags();

    public static final int TAG_CODE = R.id.surfaceview_tag_code;
    public static final int TAG_VIDEO_TRACK = R.id.surfaceview_tag_video_track;
    public static final int TAG_SCREEN_SHARE = R.id.surfaceview_tag_screen_share;

    private SurfaceViewTags() {

    }


}
