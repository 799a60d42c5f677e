/*
 * Base activity that puts each subclass layout inside the shared page_base frame. initBase sets
 * that frame, applies the status bar style, pushes the activity on ActivityStack and finds the
 * content container. The overridden setContentView methods then add views into that container
 * instead of replacing the window content, so they only work after initBase. onCreate is final:
 * when the activity is recreated with saved state it skips initBase, calls dealForbidRestart and
 * restarts the application. Back presses go first to the fragment last reported through
 * attachFragment, then to onReady. Touch events are passed to registered listeners and can hide
 * the soft keyboard.
 */
package com.telnevio.core.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telnevio.core.R;

import app.activity.ActivityStack;
import app.base2.ConfigurationListener;
import app.base2.RestartUtil;
import app.base2.StatusBarUtil;
import app.base2.TouchEventListener;

import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.ImmersiveStyleUtil;
import app.util2.TouchUtils;

import fragment.FragmentCallback;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, FragmentCallback {
    public String tag = "TAG";
    public ActivityStack activityManager;
    protected FrameLayout contentLayout;
    protected RelativeLayout rootLayout;
    /**
     * Used by initBase only when statusBarDisabled is false, so it must be changed before initBase
     * runs, for example in beforeSuperOnCreate.
     */
    protected int statusBarColor = R.color.tmt_color_status_bar_bg;//状态栏颜色
    protected boolean statusBarDisabled = false;//是否禁用状态栏设置
    protected boolean statusBarLight = true;//状态栏为亮色（字体/图标为黑色）
    /**
     * Read by onReady: 0 (the default) finishes, 1 moves the task to the back, any other value
     * does nothing.
     */
    private int backMode;
    /**
     * The BaseFragment last passed to attachFragment; onBackPressed asks it whether to swallow the
     * press.
     */
    private com.telnevio.core.base.BaseFragment currentFragment;
    /**
     * Stays null until getConfigListeners creates it.
     */
    private List<ConfigurationListener> configListeners = null;
    /**
     * Stays null until the first addTouchListener call.
     */
    private List<TouchEventListener> touchListeners;
    //为true，点击空白处，隐藏软键盘
    protected boolean hideKeyboardOnTouch = false;
    /**
     * Passed to TouchUtils.isTouchInsideViews on each ACTION_DOWN when hideKeyboardOnTouch is set.
     */
    private List<View> keepVisibleViews = new ArrayList<>();

    /**
     * A null list stays null; only a non-empty list is cleared.
     */
    private void clearConfigListeners() {
        if (CollectionUtils.isListNotEmpty(configListeners)) {
            configListeners.clear();
        }
    }

    private List<ConfigurationListener> getConfigListeners() {
        if (configListeners == null) {
            configListeners = new ArrayList<>();
        }
        return configListeners;
    }

    private void init() {
        // Both ids must exist in the layout from getLayoutResId, or these fields stay null and
        // setContentView drops every view.
        rootLayout = findViewById(R.id.baseLayout);
        contentLayout = findViewById(R.id.contentLayout);
    }

    @Override
    public void onBackPressed() {
        // A fragment returning true here swallows the back press completely.
        if (currentFragment != null && currentFragment.isBackIntercepted()) {
            return;
        }
        // Calls onReady instead of super, so backMode replaces the default back behaviour.
        onReady();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getConfigListeners creates the list if it is missing, so the loop never sees null.
        List<ConfigurationListener> listeners = getConfigListeners();
        if (CollectionUtils.isListNotEmpty(listeners)) {
            for (ConfigurationListener listener : listeners) {
                listener.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * onCreate()是Activity的生命周期中被最先执行的一个方法，在一个Activity的整个生命周期中只被执行一次。
     * 在这个方法中，我们通常会做一些数据初始化工作和UI设置操作
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs while tag still holds "TAG", because tag is only set on the line after
        // super.onCreate.
        beforeSuperOnCreate();
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
        FileLogger.debug(tag, "onCreate");
        //不可用时,处理savedInstanceState
        if (savedInstanceState != null) {
            FileLogger.debug(tag, "onCreate savedInstanceState not null");
            // initBase is skipped in this branch, so contentLayout stays null, setContentView only
            // logs warnings, and activityManager stays null.
            dealForbidRestart();
            RestartUtil.restartApplication(this);
        } else {
            //可用时
            initBase();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.debug(tag, "onDestroy");
        // Null when initBase never ran, as in the saved-state branch of onCreate.
        if (activityManager != null) {
            activityManager.popActivity(this);
        }
        clearConfigListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 设置返回模式：退出程序/back
     */
    protected void setBackMode(int backMode) {
        this.backMode = backMode;
    }

    /**
     * 在super.onCreate(savedInstanceState)前调用
     */
    protected void beforeSuperOnCreate() {
        FileLogger.debug(tag, "beforeSuperOnCreate");
    }

    /**
     * 当savedInstanceState不为空时处理
     */
    protected void dealForbidRestart() {
        FileLogger.debug(tag, "dealForbidRestartPage");
        //当savedInstanceState不为空时默认不处理
    }

    protected int getLayoutResId() {
        return R.layout.page_base;
    }

    protected void initBase() {
        // Calls super to set the frame itself, because the overridden setContentView would try to
        // add it into contentLayout, which is still null here.
        super.setContentView(getLayoutResId());
        if (!statusBarDisabled) {
            StatusBarUtil.setStatusBarColor(this, statusBarLight, statusBarColor);
        }
        // Pushed here and popped in onDestroy.
        activityManager = ActivityStack.getInstance();
        activityManager.pushActivity(this);
        init();
    }

    @Override
    public void onReady() {
        if (backMode == 0) {
            finish();
        } else if (backMode == 1) {
            moveTaskToBack(true);
        }
    }

    public void addShouldNotHideView(View view) {
        if (view == null) {
            return;
        }
        keepVisibleViews.add(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (CollectionUtils.isListNotEmpty(touchListeners)) {
                for (TouchEventListener listener : touchListeners) {
                    listener.dispatchTouchEvent(ev);
                }
            }
            // Acts only on ACTION_DOWN and hides the keyboard when TouchUtils.isTouchInsideViews
            // returns true for the focused view and the kept views.
            if (hideKeyboardOnTouch && ev.getAction() == MotionEvent.ACTION_DOWN && TouchUtils.isTouchInsideViews(getCurrentFocus(), ev, keepVisibleViews)) {
                KeyboardUtils.hideSoftInput(this);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void attachFragment(Fragment fragment) {
        // Fragments that are not a BaseFragment leave the previous currentFragment in place.
        if (fragment instanceof com.telnevio.core.base.BaseFragment) {
            currentFragment = (com.telnevio.core.base.BaseFragment) fragment;
        }
    }

    public void addTouchListener(TouchEventListener listener) {
        if (touchListeners == null) {
            touchListeners = new ArrayList<>();
        }
        // Null listeners and listeners already present are ignored, so each one is called once per
        // event.
        if (listener == null || touchListeners.contains(listener)) {
            return;
        }
        touchListeners.add(listener);
    }

    public void setFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void setFullScreenIfNeeded(boolean needFullScreen){
        // The immersive style is always applied; the fullscreen flag is only added when requested.
        ImmersiveStyleUtil.applyImmersiveStyle(this);
        if (needFullScreen) {
            setFullScreen();
        }
    }

    @Override
    public void setContentView(int resId) {
        // Inflated without a parent, so the root's layout_ attributes are dropped. The view is
        // inflated even when the container is missing and is then discarded.
        View view = LayoutInflater.from(this).inflate(resId, null);
        if (contentLayout == null) {
            FileLogger.warn(tag, "setContentView1 mContentLayout is null");
            return;
        }
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        if (contentLayout == null) {
            FileLogger.warn(tag, "setContentView2 mContentLayout is null");
            return;
        }
        contentLayout.addView(contentView, params);
    }

    @Override
    public void setContentView(View contentView) {
        if (contentLayout == null) {
            FileLogger.warn(tag, "setContentView3 mContentLayout is null");
            return;
        }
        contentLayout.addView(contentView);
    }

}
