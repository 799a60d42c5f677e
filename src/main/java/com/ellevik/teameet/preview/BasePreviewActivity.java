/*
 * Base preview screen that renders the video track held by PreviewSharedDataProvider on a surface
 * renderer, with mic, camera and effect toggles, a back button and an optional camera-switch
 * control. Subclasses supply the view-model class and say whether the camera switch may show. init
 * binds the views first and then the view model, whose LiveData drive the icons, avatar, mirroring
 * and track attachment; taps go back to the view model or to the shared provider. Keyboard
 * callbacks from the parent move the bottom container, and onRelease detaches the renderer from
 * the shared track before releasing it.
 */
package com.ellevik.teameet.preview;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ellevik.teameet.preview_api.LanteMexParams;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.utils.ScreenRotationListener;
import com.telnevio.weldefen.main.widget.RoundImageViewByXfermode;
import com.telnevio.weldefen.main.widget.SurfaceViewRendererWrapper;

import app.effect.PreviewSharedDataProvider;

import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.ImageLoaderUtil;

import org.zendanex.droid.lib.PeerConnectionUtils;
import org.webrtc.VideoTrack;

import effect.LanteMexNavigator;

public abstract class BasePreviewActivity extends ObserverKeyboardHeightActivity {
    protected ViewGroup bottomContainer;
    private RoundImageViewByXfermode avatarIv;
    private ImageView switchMicIv, switchCameraIv, switchEffectIv;

    protected View backLayout;
    protected View switchCamOrientationLayout;

    /**
     * Read by onKeyboardShown to cap the bottom margin but not assigned in this class, so both
     * stay 0 unless a subclass sets them.
     */
    protected int topBarHeight;
    protected int bottomBarHeight;
    protected ViewGroup switchEffectLayout;

    private View rootView, maskView, avatarBgLayout;
    private ScreenRotationListener orientationHelper;
    private SurfaceViewRendererWrapper renderer;

    protected PreviewViewModel viewModel;

    /**
     * ViewModelProvider creates or reuses the view model scoped to this activity. Each observer is
     * bound to this activity's lifecycle, so it stops receiving updates once the activity is
     * destroyed.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        viewModel.initialize(getApplicationContext());
        viewModel.account.observe(this, this::loadAvatar);
        viewModel.videoEnabled.observe(this, this::updateAvatarVisibility);
        // Mirroring and the track come from the shared PreviewSharedDataProvider singleton, not
        // from this screen's view model.
        PreviewSharedDataProvider.getInstance().videoEnabled.observe(this, this::setMirror);
        PreviewSharedDataProvider.getInstance().videoTrack.observe(this, this::attachVideoTrack);
        viewModel.event.observe(this, this::clearRendererImage);
        viewModel.micIcon.observe(this, this::updateMicIcon);
        viewModel.cameraIcon.observe(this, this::updateCameraIcon);
        viewModel.effectIcon.observe(this, this::updateEffectIcon);

        viewModel.lanteMexEvent.observe(this, this::onLanteMexChanged);
    }

    private void initRenderer() {
        renderer = findViewById(R.id.renderer);
        // Places the renderer's surface above the window content so the video is not drawn behind
        // the other views.
        renderer.setZOrderOnTop(true);
        renderer.setZOrderMediaOverlay(true);
        renderer.init(PeerConnectionUtils.getEglContext(), null);
        renderer.setIfAdjustScalingType(true);
    }

    /**
     * The event's payload is ignored; any emission clears the last frame shown.
     */
    private void clearRendererImage(OneShotValue event) {
        if (renderer != null) {
            renderer.clearImage();
        }
    }

    private void updateMicIcon(Integer icon) {
        switchMicIv.setBackgroundResource(icon);
    }

    private void updateCameraIcon(Integer icon) {
        switchCameraIv.setBackgroundResource(icon);
    }

    private void updateEffectIcon(Integer icon) {
        switchEffectIv.setBackgroundResource(icon);
    }

    private void onLanteMexChanged(OneShotValue event) {
        // Opens the navigator only when consume() yields a non-null value; a null result leaves
        // the screen as it is.
        if (event.consume() != null) {
            LanteMexNavigator.open(this, new LanteMexParams(false, false));
        }
    }

    private void loadAvatar(String account) {
        ImageLoaderUtil.loadImageWithFallback(avatarIv, account, 0, 0, getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar), getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar));
    }

    private void updateAvatarVisibility(Boolean videoEnabled) {
        // With video on, the mask shows and the avatar background hides; with video off, the
        // reverse. The camera-switch control needs both video on and the subclass flag, so video
        // on with isSwitchCamOrientationEnabled false keeps it GONE.
        maskView.setVisibility(videoEnabled ? View.VISIBLE : View.GONE);
        avatarBgLayout.setVisibility(videoEnabled ? View.GONE : View.VISIBLE);
        switchCamOrientationLayout.setVisibility(videoEnabled && isSwitchCamOrientationEnabled() ? View.VISIBLE : View.GONE);
    }

    private void setMirror(Boolean isMirror) {
        if (renderer != null) {
            renderer.setMirror(isMirror);
        }
    }

    private void attachVideoTrack(VideoTrack videoTrack) {
        // A null track is skipped. The renderer added as a sink here is removed again in
        // releaseRenderer before it is released.
        if (renderer != null && videoTrack != null) {
            videoTrack.addSink(renderer);
        }
    }

    @NonNull
    protected abstract Class<? extends PreviewViewModel> getViewModelClass();

    /**
     * Must run after initViews, because the view-model observers write to switchMicIv, renderer,
     * maskView and other views found there.
     */
    protected void initPreviewComponents() {
        orientationHelper = new ScreenRotationListener(this);
        initViewModel();
    }

    protected void initViews() {
        // Turns the screen on and keeps it on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        com.jaeger.library.StatusBarUtil.setDarkMode(this);

        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(this::onRootClick);

        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this::onBackClick);

        switchCamOrientationLayout = findViewById(R.id.switch_cam_orientation_layout);
        // The handler can be static because it only calls the shared provider and needs nothing
        // from this activity.
        switchCamOrientationLayout.setOnClickListener(BasePreviewActivity::onSwitchCamOrientationClick);

        maskView = findViewById(R.id.mask_view);
        avatarBgLayout = findViewById(R.id.avatar_bg_layout);
        avatarIv = findViewById(R.id.avatar_iv);

        initRenderer();

        switchMicIv = findViewById(R.id.switch_mic_iv);
        switchMicIv.setOnClickListener(this::onMicClick);

        switchCameraIv = findViewById(R.id.switch_camera_iv);
        switchCameraIv.setOnClickListener(this::onCameraClick);

        switchEffectLayout = findViewById(R.id.switchEffectLayout);
        switchEffectIv = findViewById(R.id.switch_effect_iv);
        switchEffectIv.setOnClickListener(this::onEffectClick);
    }

    private void onRootClick(View view) {
        // Each tap handler returns early when isGlobalFastClick reports true, dropping that tap.
        if (ClickUtils.isGlobalFastClick()) return;
        hideKeyboard();
    }

    private void onBackClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;
        finish();
    }

    private static void onSwitchCamOrientationClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        PreviewSharedDataProvider.getInstance().switchCamera();
    }

    private void onMicClick(View v) {
        if (ClickUtils.isGlobalFastClick())
            return;
        viewModel.switchMic(this);
    }

    private void onCameraClick(View v) {
        if (ClickUtils.isGlobalFastClick())
            return;
        viewModel.switchCamera(this);
    }

    /**
     * 开关美颜按钮点击事件
     *
     * @param v View
     */
    private void onEffectClick(View v) {
        if (ClickUtils.isGlobalFastClick())
            return;
        viewModel.switchEffect(this);
    }

    @Override
    protected void init() {
        // super.init attaches the keyboard observer. Views are bound next, then the orientation
        // listener and view model, since the observers need those views.
        super.init();
        initViews();
        initPreviewComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enabled on each resume but disabled only in onRelease.
        if (orientationHelper != null) {
            orientationHelper.enable();
        }
    }

    @Override
    protected void onKeyboardHide() {
        FileLogger.debug(tag, "onKeyboardHide");
        // Shows the avatar again after onKeyboardShown hid it, and resets the bottom margin to the
        // fixed 48dip value.
        avatarIv.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.hil_dimen_48_dip);
        bottomContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void onKeyboardShown(int keyboardHeight) {
        FileLogger.debug(tag, "onKeyboardShown keyboardHeight=" + keyboardHeight);
        avatarIv.setVisibility(View.GONE);
        // Example: keyboard 900 px plus 16dip at 48 px gives 948. With the screen height at 2000, barHeight
        // 100, top 150 and bottom 200, the cap is 1550, so 948 is kept.
        int bottomMargin = keyboardHeight + getResources().getDimensionPixelOffset(R.dimen.hil_dimen_16_dip);
        boolean hasBar = BarUtils.isNavBarVisible(this);
        int barHeight = hasBar ? BarUtils.getNavBarHeight() : 0;
        int maxValue = ScreenUtils.getScreenHeight() - barHeight - topBarHeight - bottomBarHeight;
        // The cap removes the nav bar height only when the bar is visible. For example, a 1600 px
        // keyboard plus 48 px gives 1648, which exceeds a cap of 1550 and is cut to 1550.
        if (bottomMargin > maxValue) {
            bottomMargin = maxValue;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
        // Layout params are reapplied only when the margin changes, so repeated reports of the
        // same height do not request a new layout.
        if (layoutParams.bottomMargin != bottomMargin) {
            layoutParams.bottomMargin = bottomMargin;
            bottomContainer.setLayoutParams(layoutParams);
        }
    }

    protected abstract boolean isSwitchCamOrientationEnabled();

    @Override
    protected void onRelease() {
        // super.onRelease detaches the keyboard observer first; the renderer is released before
        // the view model.
        super.onRelease();
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
        releaseRenderer();
        if (viewModel != null) {
            viewModel.release();
        }
    }

    public void releaseRenderer() {
        if (renderer != null) {
            // The renderer is removed from the shared track before release, so the track no longer
            // delivers frames into a released renderer.
            VideoTrack videoTrack = PreviewSharedDataProvider.getInstance().videoTrack.getValue();
            if (videoTrack != null) {
                videoTrack.removeSink(renderer);
            }
            renderer.release();
        }
    }
}
