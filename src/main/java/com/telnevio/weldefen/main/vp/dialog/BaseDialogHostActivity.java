/*
 * Abstract base for activities that present content in a SlideInOutContainer laid over their own
 * layout. The final init optionally locks orientation and draws the content under a translucent,
 * light status bar. It then calls initViews and initData, in that order. The container is created
 * and added to the content view on first request, and its dismiss callback is routed to the
 * subclass's onContainerDismissed.
 */
package com.telnevio.weldefen.main.vp.dialog;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.jaeger.library.StatusBarUtil;
import com.telnevio.core2.base.component.BaseComponentActivity;
import com.telnevio.weldefen.conf.common.widget.slideinoutcontainer.SlideInOutContainer;
import com.telnevio.weldefen.main.R;

import app.util2.ContentViewUtils;
import app.util2.FileLogger;
import app.util2.StatusBarUtils;

import backpress.DialogHostCallback;
import backpress.DialogHostListener;

public abstract class BaseDialogHostActivity extends BaseComponentActivity implements DialogHostCallback, DialogHostListener {
    private SlideInOutContainer slideContainer;

    /**
     * isClickBlankAreaHide is read only here, when the container is first built, so a later change
     * in its answer has no effect.
     */
    protected SlideInOutContainer getSlideContainer() {
        if (slideContainer == null) {
            slideContainer = new SlideInOutContainer(this);
            slideContainer.setClickBlankAreaHide(isClickBlankAreaHide());
            slideContainer.setCallback(this::onContainerDismissed);
            ContentViewUtils.addViewToContent(BaseDialogHostActivity.this, slideContainer);
        }
        return slideContainer;
    }

    /**
     * 点击空白区域是否隐藏
     */
    protected boolean isClickBlankAreaHide() {
        return true;
    }


    @Override
    protected final int getLayoutId() {
        return R.layout.tmt_activity_dialog_host;
    }

    @Override
    protected final void init() {
        if (shouldLockOrientation()) {
            // On API level 26 the orientation follows the activity behind instead of being forced
            // to portrait; every other level gets portrait.
            setRequestedOrientation(Build.VERSION.SDK_INT != Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        // Lay out the content behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        StatusBarUtils.makeStatusBarTranslucent(this);
        StatusBarUtil.setLightMode(this);
        // Subclass hooks run only after the window and status bar setup, with initViews always
        // before initData.
        initViews();
        initData();
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FileLogger.debug(tag, "onConfigurationChanged orientation=" + newConfig.orientation);
    }

    /**
     * Subclasses return false to skip the orientation request in init.
     */
    protected boolean shouldLockOrientation() {
        //拦截横屏切换
        return true;
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void onContainerDismissed();
}
