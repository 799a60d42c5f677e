/*
 * Inflates a conference participant tile and keeps its parts in step: the video renderer, a
 * no-video avatar, the name, mute, translate, select and screen-share icons, a loading bar, a lag
 * indicator and a "more" button. Callers drive it through setters. showVideoRender and
 * hideVideoRender switch between the live track and the avatar, while startVideoRender and
 * stopVideoRender pair renderer init and release through the videoInitialized flag. The margin
 * methods move the more icon, the lag indicator and the user info block for different screen
 * states, using the status bar height and topOffset. Taps on the tile and on the more icon go to a
 * single MoreClickListener, and a fast repeat tap is reported as a double click.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.conference.ConferenceMemory;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.ImageLoaderUtil;

import org.zendanex.droid.lib.PeerConnectionUtils;

import translation.TranslationIconVisibilityHandler;

/**
 * 会议参会者的容器.
 * 封装参会者的头像、用户名、视频图像等控件管理.
 */
public class InConfMainParticipantLayout extends RelativeLayout {

    /**
     * Kept so that layout inflation, dimension lookups and drawable loading all use the context
     * the view was built with.
     */
    private final Context context;

    private View noVideoLayout;
    private View translatingTipView;
    private ImageView headImage;
    private TextView nameText;
    private ImageView muteIcon;
    private ImageView translateIcon;
    private ImageView selectIcon;
    private ProgressBar loadingBar;
    private SurfaceViewRendererWrapper videoRenderer;
    private FrameLayout lagLevelLayout;
    private ImageView lagLevelIcon;
    private ImageView screenShareIcon;
    private ImageView moreIcon;

    /**
     * Cached measured size of the avatar view, which setHead(String) passes to the image loader. A
     * value of 0 means it has not been measured yet.
     */
    private int headWidth;
    private int headHeight;
    private MoreClickListener moreClickListener;
    private FrameLayout userInfoLayout;
    /**
     * Pixel size of dimen_88_dip, read once in initDimens. It is added to the icons' top margin
     * only when needSubtractBarHeight is true.
     */
    private int topOffset;
    /**
     * Guards startVideoRender so the renderer is initialised once per start/stop cycle.
     * stopVideoRender clears it so that a later start re-initialises.
     */
    private boolean videoInitialized = false;

    public InConfMainParticipantLayout(Context context) {
        this(context, null);
    }

    public InConfMainParticipantLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the views and listeners exist however the tile is created,
     * whether from XML or from code.
     */
    public InConfMainParticipantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the root, so the returned view is the tile itself and every
        // lookup below searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_in_conf_main_participant, this);
        noVideoLayout = view.findViewById(R.id.layout_no_video);
        headImage = view.findViewById(R.id.iv_head);
        nameText = view.findViewById(R.id.tv_participant_name);
        muteIcon = view.findViewById(R.id.iv_mute);
        translateIcon = view.findViewById(R.id.translateIv);
        selectIcon = view.findViewById(R.id.iv_participant_select);
        loadingBar = view.findViewById(R.id.pb_loading);
        videoRenderer = view.findViewById(R.id.video_renderer);
        lagLevelLayout = view.findViewById(R.id.fl_lag_level);
        lagLevelIcon = view.findViewById(R.id.iv_lag_level);
        screenShareIcon = view.findViewById(R.id.iv_screen_share_bottom);
        moreIcon = view.findViewById(R.id.iv_more);
        userInfoLayout = view.findViewById(R.id.fl_user_info);

        // The stacking and scaling settings are applied once at inflation, before any track is
        // attached by showVideoRender.
        videoRenderer.setZOrderOnTop(true);
        videoRenderer.setZOrderMediaOverlay(true);
        videoRenderer.setIfAdjustScalingType(true);

        translatingTipView = view.findViewById(R.id.translatingTipView);
        // initListeners must run after the lookups above, because it dereferences moreIcon.
        initDimens();
        initListeners();
    }

    private void initListeners() {
        setOnClickListener(this::onLayoutClick);
        moreIcon.setOnClickListener(this::onMoreClick);
    }

    private void initDimens() {
        topOffset = context.getResources().getDimensionPixelSize(R.dimen.dimen_88_dip);
    }

    /**
     * A tap with no listener set does nothing. When ClickUtils.isFastClickView reports a fast
     * repeat tap on this view, only onLayoutDoubleClick fires for that tap, not onLayoutClick.
     */
    private void onLayoutClick(View view) {
        if (null != moreClickListener) {
            if (ClickUtils.isFastClickView(this)) {
                moreClickListener.onLayoutDoubleClick();
            } else {
                moreClickListener.onLayoutClick();
            }
        }
    }

    private void onMoreClick(View view) {
        if (null != moreClickListener) {
            // The icon view is passed along, presumably so the listener can anchor something to
            // it.
            moreClickListener.onMoreClick(moreIcon);
        }
    }

    /**
     * Toggles the placeholder container and the avatar together, so neither is left showing on its
     * own over the video.
     */
    private void setAvatarVisible(boolean visible) {
        noVideoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        headImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The fold-screen branch reuses offset. The more icon gets the BarUtils.getStatusBarHeight() value, then offset is
     * replaced so the user info only gets the 4dip start margin. The other branch gives the lag
     * indicator and the user info the same BarUtils.getStatusBarHeight() start margin.
     */
    public void adjustLayoutMargins(boolean isFoldScreenFullLandScape) {
        int offset = BarUtils.getStatusBarHeight();
        MarginLayoutParams moreIconLayoutParams, lagLevelLayoutParams, userInfoLayoutParams;
        if (isFoldScreenFullLandScape) {
            // Every margin method casts to ConstraintLayout.LayoutParams, so these children must
            // sit inside a ConstraintLayout, or a ClassCastException is thrown.
            moreIconLayoutParams = (ConstraintLayout.LayoutParams) moreIcon.getLayoutParams();
            moreIconLayoutParams.setMarginStart(0);
            moreIconLayoutParams.setMarginEnd(offset);
            moreIconLayoutParams.topMargin = 0;
            moreIcon.setLayoutParams(moreIconLayoutParams);

            userInfoLayoutParams = (ConstraintLayout.LayoutParams) userInfoLayout.getLayoutParams();
            offset = getResources().getDimensionPixelSize(R.dimen.dimen_4_dip);
        } else {
            lagLevelLayoutParams = (ConstraintLayout.LayoutParams) lagLevelLayout.getLayoutParams();
            lagLevelLayoutParams.setMarginStart(offset);
            lagLevelLayoutParams.setMarginEnd(0);
            lagLevelLayoutParams.topMargin = 0;
            lagLevelLayout.setLayoutParams(lagLevelLayoutParams);

            userInfoLayoutParams = (ConstraintLayout.LayoutParams) userInfoLayout.getLayoutParams();
        }
        userInfoLayoutParams.setMarginStart(offset);
        userInfoLayout.setLayoutParams(userInfoLayoutParams);
    }

    /**
     * Sets the top margins of both icons and then the horizontal insets. The fold branch does not
     * change the lag indicator's start or end margin, and the other branch does not change the
     * more icon's. Those views keep whatever a previous call left there until resetMargins or
     * applyLandscapeMargins zeroes them.
     */
    public void updateIconMargins(boolean isFoldScreenFullLandScape, boolean needSubtractBarHeight, boolean needAddStatusBarHeight) {
        int topMargin = BarUtils.getStatusBarHeight();

        MarginLayoutParams lagLayoutParams = (ConstraintLayout.LayoutParams) lagLevelLayout.getLayoutParams();
        lagLayoutParams.topMargin = topMargin;
        if (needSubtractBarHeight) {
            // When both flags are set, half of the gap between ScreenUtils.getAppScreenHeight() and this view's height is
            // taken off. For example, topMargin 10, topOffset 264, ScreenUtils.getAppScreenHeight() 2400 and a height of
            // 1800 give 10 + 264 - 300 = -26, which the check below clamps to 0. Before the first
            // layout getHeight() is 0, so the whole ScreenUtils.getAppScreenHeight() value counts and the result is usually
            // clamped.
            lagLayoutParams.topMargin = needAddStatusBarHeight ? topMargin + topOffset - (ScreenUtils.getAppScreenHeight() - getHeight()) / 2 : topMargin + topOffset;
            if (lagLayoutParams.topMargin < 0) {
                lagLayoutParams.topMargin = 0;
            }
        }
        MarginLayoutParams moreLayoutParams = (ConstraintLayout.LayoutParams) moreIcon.getLayoutParams();
        moreLayoutParams.topMargin = topMargin;
        if (needSubtractBarHeight) {
            // Uses the same formula and clamp as the lag indicator, so both icons end at the same
            // height. Without needAddStatusBarHeight, a status bar of 10 and a topOffset of 264
            // give a top margin of 274.
            moreLayoutParams.topMargin = needAddStatusBarHeight ? topMargin + topOffset - (ScreenUtils.getAppScreenHeight() - getHeight()) / 2 : topMargin + topOffset;
            if (moreLayoutParams.topMargin < 0) {
                moreLayoutParams.topMargin = 0;
            }
        }
        MarginLayoutParams userInfoLayoutParams = (ConstraintLayout.LayoutParams) userInfoLayout.getLayoutParams();

        // In the fold case the status bar height becomes the more icon's end inset and the user
        // info gets 4dip. Otherwise it becomes the start inset of both the lag indicator and the
        // user info.
        if (isFoldScreenFullLandScape) {
            moreLayoutParams.setMarginEnd(topMargin);
            moreLayoutParams.setMarginStart(0);
            userInfoLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dimen_4_dip));
        } else {
            lagLayoutParams.setMarginStart(topMargin);
            lagLayoutParams.setMarginEnd(0);
            userInfoLayoutParams.setMarginStart(topMargin);
        }
        // The params were changed in place, and setLayoutParams is what requests a new layout.
        // Without these calls the new margins would wait for some unrelated layout pass.
        moreIcon.setLayoutParams(moreLayoutParams);
        lagLevelLayout.setLayoutParams(lagLayoutParams);
        userInfoLayout.setLayoutParams(userInfoLayoutParams);
    }

    /**
     * Top margins follow the same rules as in updateIconMargins, but every horizontal margin of
     * the two icons is set to zero and the user info gets 4dip. No status bar inset is applied
     * horizontally.
     */
    public void applyLandscapeMargins(boolean needSubtractBarHeight, boolean needAddStatusBarHeight) {
        int topMargin = BarUtils.getStatusBarHeight();

        MarginLayoutParams lagLayoutParams = (ConstraintLayout.LayoutParams) lagLevelLayout.getLayoutParams();
        lagLayoutParams.topMargin = topMargin;
        if (needSubtractBarHeight) {
            lagLayoutParams.topMargin = needAddStatusBarHeight ? topMargin + topOffset - (ScreenUtils.getAppScreenHeight() - getHeight()) / 2 : topMargin + topOffset;
            if (lagLayoutParams.topMargin < 0) {
                lagLayoutParams.topMargin = 0;
            }
        }
        lagLayoutParams.setMarginStart(0);
        lagLayoutParams.setMarginEnd(0);
        lagLevelLayout.setLayoutParams(lagLayoutParams);

        MarginLayoutParams moreLayoutParams = (ConstraintLayout.LayoutParams) moreIcon.getLayoutParams();
        moreLayoutParams.topMargin = topMargin;
        if (needSubtractBarHeight) {
            moreLayoutParams.topMargin = needAddStatusBarHeight ? topMargin + topOffset - (ScreenUtils.getAppScreenHeight() - getHeight()) / 2 : topMargin + topOffset;
            if (moreLayoutParams.topMargin < 0) {
                moreLayoutParams.topMargin = 0;
            }
        }
        moreLayoutParams.setMarginStart(0);
        moreLayoutParams.setMarginEnd(0);
        moreIcon.setLayoutParams(moreLayoutParams);

        MarginLayoutParams userInfoLayoutParams = (ConstraintLayout.LayoutParams) userInfoLayout.getLayoutParams();
        userInfoLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dimen_4_dip));
        userInfoLayout.setLayoutParams(userInfoLayoutParams);
    }

    /**
     * Clears the last frame and stops the loading bar before showing the avatar, so a stale video
     * image cannot show through. userId is used only in the log line.
     */
    public void hideVideoRender(String userId) {
        FileLogger.debug("InConfMainParticipantLayout", "hideSurfaceViewRender userId=" + userId);
        videoRenderer.clearImage();
        setLoading(false);
        setAvatarVisible(true);
    }

    public SurfaceViewRendererWrapper getSurfaceViewRendererWrapper() {
        return videoRenderer;
    }

    /**
     * Repeated calls do nothing until stopVideoRender runs. The renderer is initialised with the
     * EGL context from PeerConnectionUtils and a null second argument.
     */
    public void startVideoRender() {
        if (videoRenderer != null && !videoInitialized) {
            videoInitialized = true;
            videoRenderer.init(PeerConnectionUtils.getEglContext(), null);
        }
    }

    public void stopVideoRender() {
        if (videoRenderer != null) {
            // The flag is cleared before release, so the next startVideoRender initialises again
            // even if release fails partway.
            videoInitialized = false;
            videoRenderer.release();
        }
    }

    /**
     * Sets every margin of both icons to zero and gives the user info a 4dip start margin, which
     * is the same value the fold and landscape layouts use.
     */
    public void resetMargins() {
        MarginLayoutParams moreLayoutParams = (ConstraintLayout.LayoutParams) moreIcon.getLayoutParams();
        moreLayoutParams.setMarginEnd(0);
        moreLayoutParams.setMarginStart(0);
        moreLayoutParams.topMargin = 0;
        moreIcon.setLayoutParams(moreLayoutParams);

        MarginLayoutParams lagLayoutParams = (ConstraintLayout.LayoutParams) lagLevelLayout.getLayoutParams();
        lagLayoutParams.setMarginEnd(0);
        lagLayoutParams.setMarginStart(0);
        lagLayoutParams.topMargin = 0;
        lagLevelLayout.setLayoutParams(lagLayoutParams);

        MarginLayoutParams userInfoLayoutParams = (ConstraintLayout.LayoutParams) userInfoLayout.getLayoutParams();
        userInfoLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dimen_4_dip));
        userInfoLayout.setLayoutParams(userInfoLayoutParams);
    }

    public void showVideoRender(String userId, boolean isScreenShare) {
        FileLogger.debug("InConfMainParticipantLayout", "showSurfaceViewRender userId=" + userId);
        // A null or empty userId is logged and ignored, so the loading bar and the avatar stay as
        // they were.
        if (TextUtils.isEmpty(userId)) {
            FileLogger.error("InConfMainParticipantLayout", "showSurfaceViewRender userId is null>error!");
            return;
        }
        // The track is attached first, and only then are the loading bar and the avatar hidden,
        // which reveals the renderer.
        videoRenderer.attachTrack(userId, isScreenShare);
        videoRenderer.setIfAdjustScalingType(true);
        setLoading(false);
        setAvatarVisible(false);
    }

    public void setTranslatingTipVisible(boolean visible) {
        translatingTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Vertical bias in a ConstraintLayout runs from 0 at the top constraint to 1 at the bottom
     * one. The enum values place the tip at about one third, one half or two thirds of the way
     * down.
     */
    public void setTranslatingTipBias(TranslatingTipViewBias bias) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) translatingTipView.getLayoutParams();
        params.verticalBias = bias.getValue();
        translatingTipView.setLayoutParams(params);
    }

    public void setTranslateIcon(String userId) {
        TranslationIconVisibilityHandler.updateTranslationIconVisibility(translateIcon, userId);
    }

    public void setHead(int headResId) {
        FileLogger.debug("InConfMainParticipantLayout", "setHead resId=" + headResId);
        headImage.setImageResource(headResId);
    }

    /**
     * Loads a remote avatar, with the default avatar used both as the placeholder and as the
     * fallback image.
     */
    public void setHead(String headUrl) {
        FileLogger.debug("InConfMainParticipantLayout", "setHead headUrl=" + headUrl);
        // The view is measured with UNSPECIFIED specs only while a cached size is 0. If the
        // measurement itself returns 0, it is repeated on the next call.
        if (headHeight == 0 || headWidth == 0) {
            headImage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            headHeight = headImage.getMeasuredHeight();
            headWidth = headImage.getMeasuredWidth();
        }
        ImageLoaderUtil.loadImageWithFallback(headImage, headUrl, headWidth, headHeight,
                ContextCompat.getDrawable(context, R.drawable.tmt_ic_default_user_avatar),
                ContextCompat.getDrawable(context, R.drawable.tmt_ic_default_user_avatar));
    }

    /**
     * The indicator appears only for other users' camera video, using whether the renderer reports
     * a screen share. For example, level 1 from a remote camera shows ic_lag_level_1, and level 3
     * hides the indicator. Your own tile, or a screen share, always hides it.
     */
    public void setLagLevel(String userId, int currentLevel, int preLevel) {
        boolean isCurrentUser = AccountMemory.getInstance().isCurrentUser(userId);
        boolean isScreenShare = videoRenderer.isScreenShare();

        if (!isCurrentUser && !isScreenShare) {
            switch (currentLevel) {
                case 0:
                    lagLevelLayout.setVisibility(VISIBLE);
                    lagLevelIcon.setImageResource(R.drawable.ic_lag_level_2);
                    break;
                case 1:
                    lagLevelLayout.setVisibility(VISIBLE);
                    lagLevelIcon.setImageResource(R.drawable.ic_lag_level_1);
                    break;
                case 2:
                    lagLevelLayout.setVisibility(VISIBLE);
                    lagLevelIcon.setImageResource(R.drawable.ic_lag_level_2);
                    break;
                // Any level other than 0, 1 or 2, negatives included, hides the indicator.
                default:
                    lagLevelLayout.setVisibility(GONE);
                    break;
            }
        } else {
            lagLevelLayout.setVisibility(GONE);
        }
    }

    public void setLoading(boolean loading) {
        FileLogger.debug("InConfMainParticipantLayout", "setLoading ->" + loading);
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setMoreViewVisibility(boolean isVisible) {
        moreIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setMuteClose(String userId) {
        // The host gets its own icon set. TextUtils.equals treats two nulls as equal, so a null
        // userId matches a null host code.
        if (TextUtils.equals(userId, ConferenceMemory.getInstance().getConferenceInfo().getHostCode())) {
            muteIcon.setImageResource(R.drawable.ic_host_unmute);
        } else {
            muteIcon.setImageResource(R.drawable.ic_common_unmute);
        }
    }

    public void setMuteOpen(String userId) {
        if (TextUtils.equals(userId, ConferenceMemory.getInstance().getConferenceInfo().getHostCode())) {
            muteIcon.setImageResource(R.drawable.ic_host_mute);
        } else {
            muteIcon.setImageResource(R.drawable.ic_common_mute);
        }
    }

    /**
     * This also sets the screen-share badge, so callers renaming a tile must pass the current
     * share state or the badge will change.
     */
    public void setName(String name, boolean isScreenShare) {
        nameText.setText(name);
        setScreenShareViewVisibility(isScreenShare);
    }

    public void setOnClickMoreListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setScreenShareViewVisibility(boolean isVisible) {
        screenShareIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setSelect(boolean select) {
        selectIcon.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the frame drawable of the select icon. Whether that icon shows is decided
     * separately by setSelect.
     */
    public void setTranslate(boolean translate) {
        selectIcon.setBackgroundResource(translate ? R.drawable.shape_participant_select_frame_translate : R.drawable.shape_participant_select_frame_original);
    }

    public enum TranslatingTipViewBias {
        TOP(0.333f),
        MIDDLE(0.5f),
        BOTTOM(0.666f);

        private float value;

        TranslatingTipViewBias(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    /**
     * Callbacks are delivered from the tile's click handlers, and only when a listener has been
     * set with setOnClickMoreListener.
     */
    public interface MoreClickListener {
        /**
         * 点击更多
         * @param moreIconView 当前的布局中的更多icon
         */
        void onMoreClick(View moreIconView);

        /**
         * 点击参会者视图
         */
        void onLayoutClick();

        /**
         * 双击参会者视图
         */
        void onLayoutDoubleClick();
    }
}
