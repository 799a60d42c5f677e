/*
 * Base activity that builds a shared page shell. onCreate inflates page_fragment_base with a title
 * bar and a content frame, adds the subclass layout from getLayoutId to the frame, and then calls
 * init. On creation it pushes itself onto ActivityStack and registers with EventBus if
 * usesEventBus allows. Both are undone through releaseResources, which runs at most once, from
 * onPause when finishing or from onDestroy. When the activity is recreated from saved state, it
 * restarts the application instead of rebuilding the page. A LoadingPager overlay is created
 * lazily and attached to the window decor view.
 */
package com.telnevio.core2.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.activity.ActivityStack;
import app.base2.RestartUtil;
import app.base2.StatusBarUtil;
import app.util2.FileLogger;

import com.telnevio.core.load.LoadingPager;
import com.telnevio.core.view.titlebar.TitleBar;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.core2.R;

import org.greenrobot.eventbus.EventBus;

import titlebar.ImageActionButton;

public abstract class BaseActivity extends EditActivity {
    protected String tag;

    protected TitleBar titleBar;
    protected FrameLayout titleBarCoverLayout;
    protected int statusBarColor = R.color.tmt_color_status_bar_bg;
    protected boolean lightStatusBar = true;
    private LoadingPager loadingPager;
    private ViewGroup baseLayout;
    public ActivityStack lifecycleHelper;
    /**
     * Set after the first release, so onPause (when finishing) and onDestroy do not unregister or
     * call onRelease twice.
     */
    private boolean destroyed = false;

    private void releaseResources() {
        if (destroyed) {
            return;
        }
        unregisterEventBus();
        // Runs after EventBus unregistration, so no events reach the subclass while it releases
        // its data.
        onRelease();
        destroyed = true;
    }

    private void hideLoadingPager() {
        if (loadingPager != null) {
            loadingPager.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    protected abstract void init();

    /**
     * 获取子类Activity的布局ID
     *
     * @return Activity布局ID
     */
    protected abstract int getLayoutId();

    /**
     * Closes the activity with finish. The title bar back button also routes here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
        // Only a fresh start builds the page. A recreated instance restarts the application, and
        // init never runs for it.
        if (savedInstanceState == null) {
            FileLogger.debug(tag, "onCreate()");
            lifecycleHelper = ActivityStack.getInstance();
            lifecycleHelper.pushActivity(this);
            registerEventBus();
            setContentView(R.layout.page_fragment_base);
            baseLayout = findViewById(R.id.baseLayout);
            // Reads the lightStatusBar and statusBarColor fields. Subclasses must set them before
            // this point, for example in field initializers.
            StatusBarUtil.setStatusBarColor(this, lightStatusBar, statusBarColor);
            titleBar = findViewById(R.id.titleBar);
            // The title bar stays hidden unless a subclass overrides isTitleBarVisible to return
            // true.
            titleBar.setTitleBarVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);
            if (showBackButton()) {
                titleBar.addAction(ActionDirection.LEFT, new ImageActionButton(R.drawable.tmt_ic_title_bar_back) {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
            titleBarCoverLayout = findViewById(R.id.titleBarCoverLayout);
            ViewGroup contentLayout = findViewById(R.id.contentLayout);
            int layoutId = getLayoutId();
            // A layout id of 0 leaves the content frame empty. Because the parent is null, layout_
            // attributes on the inflated root are not applied.
            if (layoutId != 0) {
                View inflate = LayoutInflater.from(this).inflate(layoutId, null);
                contentLayout.addView(inflate);
            }
            // init runs last, once the title bar and content views exist, so subclasses can look
            // up their own views.
            init();
        } else {
            RestartUtil.restartApplication(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.debug(tag, "onDestroy()");

        releaseResources();
        // lifecycleHelper is null when onCreate took the restart branch, so no pop happens then.
        if (lifecycleHelper != null) {
            lifecycleHelper.popActivity(this);
        }
    }

    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        FileLogger.debug(tag, "onPause()");
        // Releasing while finishing lets EventBus unregistration happen before the later
        // onDestroy, whose call then does nothing because of the destroyed flag.
        if (isFinishing()) {
            releaseResources();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.debug(tag, "onResume()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        FileLogger.debug(tag, "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogger.debug(tag, "onStop()");
    }

    protected boolean showBackButton() {
        return false;
    }

    /**
     * For Subclass to override to get if should registerEventBus
     *
     * @return true for register EventBus , false is otherwise
     */
    protected boolean usesEventBus() {
        return false;
    }

    private void registerEventBus() {
        if (usesEventBus()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    private void unregisterEventBus() {
        // Checks only whether this activity is currently registered, not usesEventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract void onRelease();

    public void showLoadingMessage(String text) {
        // Passes false for canceledOnEmptyAreaTouched.
        showLoading(text, false);
    }

    public void hideLoading() {
        hideLoadingPager();
    }

    protected void showLoading(String message, boolean canceledOnEmptyAreaTouched) {
        if (loadingPager == null) {
            loadingPager = new LoadingPager(this);
        }

        // The pager is added to the decor view once and then reused. Later calls only make it
        // visible and update its state.
        if (loadingPager.getParent() == null) {
            ((ViewGroup) getWindow().getDecorView()).addView(loadingPager);
        }
        loadingPager.setVisibility(View.VISIBLE);
        loadingPager.setState(1, message, canceledOnEmptyAreaTouched);
    }

    protected boolean isLoadingShowing() {
        // Returns false until the first showLoading call, because the pager is created lazily.
        if (loadingPager == null) {
            return false;
        }
        return loadingPager.isLoading();
    }
}
