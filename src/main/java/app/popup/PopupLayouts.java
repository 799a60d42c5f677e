/*
 * Builds PopupLayoutParams presets for popups anchored to one screen edge and wraps a popup view
 * in a rounded container. Most bottom and top presets take the shorter screen side as width, so
 * the panel keeps the same width in portrait and landscape, while the two landscape side dialogs
 * read their width from dimension resources and fill the height. wrapWithRoundCorners takes the
 * same Gravity value a preset carries and rounds only the corners that face into the screen.
 */
package app.popup;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.core2.view.roundlayout.RoundFrameLayout;
import com.telnevio.weldefen.main.R;

import app.util2.DisplayUtils;
import app.util2.FileLogger;

public class PopupLayouts {

    private static final int dialogInsetRes = R.dimen.hil_dimen_353_dip;

    /**
     * 创建下弹式弹出层
     */
    public static PopupLayoutParams createBottomSheetParams(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        // Shorter side as width: on a 1080 by 2340 screen this is 1080 in either orientation.
        int minScreenLen = Math.min(screenWidth, screenHeight);

        return new PopupLayoutParams(minScreenLen, WRAP_CONTENT, Gravity.BOTTOM, true, true);
    }

    /**
     * 创建上弹式弹出层
     */
    public static PopupLayoutParams createTopParams(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int minScreenLen = Math.min(screenWidth, screenHeight);
        // Unlike the bottom presets, this one is neither animated nor cancelable.
        return new PopupLayoutParams(minScreenLen, WRAP_CONTENT, Gravity.TOP, false, false);
    }

    /**
     * 创建横屏右侧出现的章节选择弹框布局参数
     */
    public static PopupLayoutParams createChapterDialogParams(Context context) {
        int width = context.getResources().getDimensionPixelOffset(R.dimen.tmt_playback_chapter_dialog_landscape_width);
        // Anchored right, full height, with a black background resource, for a landscape side
        // panel.
        return new PopupLayoutParams(width, MATCH_PARENT, Gravity.RIGHT, true, R.color.tmt_color_black, true);
    }

    /**
     * 创建下弹式弹出层
     */
    public static PopupLayoutParams createBottomParams(Context context, boolean cancelable) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int minScreenLen = Math.min(screenWidth, screenHeight);
        return new PopupLayoutParams(minScreenLen, WRAP_CONTENT, Gravity.BOTTOM, cancelable, true);
    }

    public static PopupLayoutParams createDisplayBottomParams(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int minScreenLen = Math.min(screenWidth, screenHeight);
        return new PopupLayoutParams(minScreenLen, WRAP_CONTENT, Gravity.BOTTOM, true, true);
    }

    /**
     * 创建默认布局参数
     */
    public static PopupLayoutParams createDefaultBottomParams(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int minScreenLen = Math.min(screenWidth, screenHeight);

        return new PopupLayoutParams(minScreenLen, WRAP_CONTENT, Gravity.BOTTOM, true, true);
    }

    /**
     * 创建横屏右侧出现的倍速选择弹框布局参数
     */
    public static PopupLayoutParams createSpeedSelectParams(Context context) {
        int width = context.getResources().getDimensionPixelOffset(R.dimen.tmt_playback_speed_select_dialog_view_landscape_width);
        return new PopupLayoutParams(width, MATCH_PARENT, Gravity.RIGHT, true, R.color.tmt_color_black, true);
    }

    public static PopupLayoutParams createDefaultParams(Context context) {
        // Returns a fresh object on each call, so callers can change height or cancelable without
        // affecting other popups.
        return createDefaultBottomParams(context); // 默认样式：下弹式弹出层
    }

    /**
     * 创建限定底部高度的自适应屏幕宽度弹框布局参数
     */
    public static PopupLayoutParams createBottomParamsWithHeight(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int minScreenLen = Math.min(screenWidth, screenHeight);
        // Fixed height from a dimension resource, converted to pixels by getDimensionPixelOffset,
        // in place of WRAP_CONTENT.
        int fixHeight = context.getResources().getDimensionPixelOffset(R.dimen.hil_dimen_220_dip);
        return new PopupLayoutParams(minScreenLen, fixHeight, Gravity.BOTTOM, true, true);
    }

    /**
     * 创建底部弹出面板，高度为屏幕短边减去44dp
     */
    public static PopupLayoutParams createBottomParamsMinusToolbar(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int minScreenLen = Math.min(screenWidth, screenHeight);
        // Short side minus the 44dp dimension: at density 3 that dimen is 132 px, so a 1080 by
        // 2340 screen gives 1080 - 132 = 948.
        int containerHeight = Math.min(screenWidth, screenHeight) - context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_44_dp);
        return new PopupLayoutParams(minScreenLen, containerHeight, Gravity.BOTTOM, true, true);
    }

    public static PopupLayoutParams createMaxMinusToolbarParams(Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int minScreenLen = Math.min(screenWidth, screenHeight);
        // Uses the longer side instead: the same screen gives 2340 - 132 = 2208 px of height,
        // while the width stays 1080.
        int containerHeight = Math.max(screenWidth, screenHeight) - context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_44_dp);
        return new PopupLayoutParams(minScreenLen, containerHeight, Gravity.BOTTOM, true, true);
    }

    /**
     * Returns null after logging when view is null, so callers must check the result before adding
     * it.
     */
    public static View wrapWithRoundCorners(View view, int gravity) {
        if(view == null){
            FileLogger.error("SlideInOutContainerHelp", "getAddCommonRoundWrapperView childView is null");
            return null;
        }

        // Radius comes from a 12dp dimension resource, rounded to whole pixels by
        // getDimensionPixelSize.
        int radiusSize = view.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_12_dp);
        float topLeft, topRight, bottomRight, bottomLeft;

        // 只圆角化朝向屏幕内侧的两个角
        if(gravity == Gravity.LEFT) {
            topLeft = bottomLeft = 0;
            topRight = bottomRight = radiusSize;

        } else if(gravity == Gravity.TOP) {
            topLeft = topRight = 0;
            bottomLeft = bottomRight = radiusSize;

        } else if(gravity == Gravity.RIGHT) {
            topRight = bottomRight = 0;
            topLeft = bottomLeft = radiusSize;

        } else if(gravity == Gravity.BOTTOM) {
            // For a bottom-anchored sheet the top edge faces the screen, so only topLeft and
            // topRight get the radius.
            topLeft = topRight = radiusSize;
            bottomRight = bottomLeft = 0;

        } else {
            topLeft = topRight = bottomRight = bottomLeft = 0;
        }

        RoundFrameLayout roundFrameLayout = new RoundFrameLayout(view.getContext());
        // Arguments go clockwise from top-left, matching the order of the local variables.
        roundFrameLayout.setRadiusArray(topLeft, topRight, bottomRight, bottomLeft);
        // The child fills the wrapper; it must have no parent yet, since addView throws
        // IllegalStateException for a view that already has one.
        roundFrameLayout.addView(view, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        return roundFrameLayout;
    }
}
