/*
 * Shows a small overlay window through WindowManager that snaps to the left or right screen edge,
 * can be dragged, and tucks itself partly past that edge. addFloatingView adds the window and
 * slides it to the nearer edge. When a slide ends fully visible, a task posted after
 * AUTO_HIDE_TIME_OUT tucks it, and a tap on a tucked window brings it back out and restarts that
 * timer. Touch handling moves layoutParams directly, clamps y between the bars and on release
 * snaps or tucks. layoutParams and atRightSide are the state every step reads and writes, and
 * removeFloatingView stops the animator and the pending task before removing the window.
 */
package com.telnevio.weldefen.main.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.weldefen.main.R;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

/**
 * 悬浮窗视图
 */
public class ScreenShareFloatingView extends RelativeLayout implements View.OnClickListener {

    /**
     * 上下文环境与当前屏幕方向
     */
    private Context context;
    /**
     * Last orientation seen by onConfigurationChanged; it starts at 0 and is compared with each
     * new configuration's orientation.
     */
    private int orientation;

    /**
     * 悬浮窗布局参数
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Adds, updates and removes this view as its own window; every position change goes through
     * updateViewLayout with layoutParams.
     */
    private WindowManager windowManager;

    /**
     * 悬浮窗显示后, 悬浮窗在屏幕左侧或者右侧超出一定偏移显示
     */
    private int sideOffset;

    /**
     * 屏幕尺寸
     */
    private int screenHeight;
    /**
     * screenWidth holds the shorter and screenHeight the longer side, so in landscape the
     * horizontal extent is screenHeight and the vertical one is screenWidth; every x and y bound
     * below picks between them by ScreenUtils.isPortrait().
     */
    private int screenWidth;
    /**
     * Smallest y allowed while dragging.
     */
    private int statusBarHeight;
    /**
     * Subtracted from the largest y allowed while dragging.
     */
    private int navigationBarHeight;

    /**
     * 悬浮窗视图
     */
    private RelativeLayout backLeftLayout;
    /**
     * Only one of the two back layouts is visible at a time: the left one while the window sits at
     * the right edge, the right one while it sits at the left.
     */
    private RelativeLayout backRightLayout;
    /**
     * Middle part whose background switches between a left and a right shape to match the side.
     */
    private RelativeLayout stopLayout;
    private ImageView backLeftImage;
    private ImageView backRightImage;

    /**
     * 悬浮窗被移动到屏幕右侧
     */
    private boolean atRightSide = false;

    /**
     * 悬浮窗自动收起监听器
     */
    private AutoHideTask hideTask;

    /**
     * 悬浮窗显示自动隐藏时长
     */
    private static final long AUTO_HIDE_TIME_OUT = 3000;

    /**
     * 悬浮窗显示位置调整动画
     */
    private ValueAnimator sideAnimator;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public ScreenShareFloatingView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs   属性
     */
    public ScreenShareFloatingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context  上下文环境
     * @param attrs    属性
     * @param defStyle 默认
     */
    public ScreenShareFloatingView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Views are inflated before bindListeners, which sets listeners on the back layouts found
        // here; initWindowParams also sets touchSlop and the screen sizes that the touch code
        // checks.
        inflateViews();
        initWindowParams(this.context);
        bindListeners();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // The root view is clickable too, so a tap on the body reaches onClick with this view's
        // own id.
        this.setOnClickListener(this);
        backLeftLayout.setOnClickListener(this);
        backRightLayout.setOnClickListener(this);
    }

    /**
     * 初始化窗口参数
     *
     * @param context 上下文环境
     */
    private void initWindowParams(Context context) {
        //获取WindowManager对象
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 实例化悬浮窗布局参数
        layoutParams = new WindowManager.LayoutParams();

        // 设置悬浮窗类型
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        // 设置悬浮窗像素格式
        layoutParams.format = 1;

        // 设置悬浮窗默认位于左上角
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 设置悬浮窗默认状态
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Window size in pixels; getIntoSideMovedX, getOutSideMovedX and animateToNearestSide all
        // subtract layoutParams.width from the screen extent.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dimen_169_dip);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_137_dip);

        // 悬浮窗位于左上角
        layoutParams.x = 0;
        // Position in window coordinates from the left-top gravity; snapping and tucking change
        // only x, and only dragging changes y.
        layoutParams.y = 200;

        // 悬浮窗侧边显示偏移
        sideOffset = getResources().getDimensionPixelSize(R.dimen.dimen_123_dip);

        // 获取屏幕宽高
        screenWidth = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // Taking min and max makes both values independent of the orientation at construction
        // time.
        screenHeight = Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

        statusBarHeight = BarUtils.getStatusBarHeight();
        navigationBarHeight = BarUtils.getNavBarHeight();

        // Movement in raw pixels, on either axis, that a gesture must exceed before it counts as a
        // drag.
        touchSlop = 3;
    }

    /**
     * 悬浮窗视图初始化
     */
    private void inflateViews() {
        // Inflated into this layout itself, so the ids found below are children of this view.
        LayoutInflater.from(context).inflate(R.layout.layout_screen_share_popup_window, this);
        backLeftLayout = findViewById(R.id.rl_screen_share_back_left);
        backRightLayout = findViewById(R.id.rl_screen_share_back_right);
        stopLayout = findViewById(R.id.rl_screen_share_stop);
        backLeftImage = findViewById(R.id.iv_screen_share_back_left);
        backRightImage = findViewById(R.id.iv_screen_share_back_right);
    }

    /**
     * 移动悬浮窗到屏幕侧边显示
     */
    private void moveIntoSide() {
        // Tucks the window: the icons are chosen opposite to moveOutSide, and x moves past the
        // current edge by sideOffset. No auto-hide is scheduled, because the window is already
        // tucked.
        backLeftImage.setImageResource(atRightSide ?
                R.drawable.ic_screen_share_popup_left_back : R.drawable.ic_screen_share_popup_right_back);
        backRightImage.setImageResource(atRightSide ?
                R.drawable.ic_screen_share_popup_left_back : R.drawable.ic_screen_share_popup_right_back);
        layoutParams.x = getIntoSideMovedX();

        updateWindowLayout();
    }

    /**
     * 设置自动隐藏任务
     */
    private void scheduleAutoHide() {
        // One task instance is reused, and removing it before posting keeps at most one pending,
        // so each call restarts the full timeout.
        if (hideTask == null) {
            hideTask = new AutoHideTask();
        } else {
            removeCallbacks(hideTask);
        }

        postDelayed(hideTask, AUTO_HIDE_TIME_OUT);
    }

    /**
     * 判断悬浮窗是否位于屏幕内部
     *
     * @return boolean: true - 悬浮窗位于屏幕内部; false - 悬浮窗位于屏幕外部
     */
    private boolean isInsideScreen() {
        // Inside means x lies in [0, extent - sideOffset], where extent is screenWidth or
        // screenHeight depending on ScreenUtils.isPortrait(). A window tucked left has x = -sideOffset and
        // counts as outside.
        return ScreenUtils.isPortrait() ? layoutParams.x >= 0 && layoutParams.x <= screenWidth - sideOffset
                : layoutParams.x >= 0 && layoutParams.x <= screenHeight - sideOffset;
    }

    /**
     * 移动悬浮窗到屏幕外部显示
     */
    private void moveOutSide() {
        // 改变图标显示
        backLeftImage.setImageResource(atRightSide ?
                R.drawable.ic_screen_share_popup_right_back : R.drawable.ic_screen_share_popup_left_back);
        backRightImage.setImageResource(atRightSide ?
                R.drawable.ic_screen_share_popup_right_back : R.drawable.ic_screen_share_popup_left_back);

        // 计算屏幕两侧悬浮窗停留的位置
        layoutParams.x = getOutSideMovedX();

        // 更新窗口布局
        updateWindowLayout();

        // 启动自动隐藏任务
        scheduleAutoHide();
    }

    /**
     * 更新窗口布局
     */
    private void updateWindowLayout() {
        // updateViewLayout throws when this view is not attached to the window manager, for
        // example after removeFloatingView; the exception is logged instead of propagating.
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception ex) {
            FileLogger.error("ScreenShareFloatingView", ExceptionUtils.getStackTrace(ex));
        }
    }

    /**
     * 移动悬浮窗到指定侧边
     */
    private void animateToNearestSide() {
        int destX;
        if (ScreenUtils.isPortrait()) {
            // Compares x with half the screen minus half the window, which puts the window's
            // center against the screen's center. Example: screenWidth 1080 and width 500 give a
            // threshold of 290, so x 300 goes right with destX 580, and x 280 goes left with destX
            // 0.
            if (layoutParams.x >= screenWidth / 2 - layoutParams.width / 2) {
                atRightSide = true;
                destX = screenWidth - layoutParams.width;
            } else {
                atRightSide = false;
                destX = 0;
            }
        } else {
            if (layoutParams.x >= screenHeight / 2 - layoutParams.width / 2) {
                atRightSide = true;
                destX = screenHeight - layoutParams.width;
            } else {
                atRightSide = false;
                destX = 0;
            }
        }
        sideAnimator = ValueAnimator.ofInt(layoutParams.x, destX);
        // Duration in milliseconds equals the pixel distance, so moving from x 300 to 580 takes
        // 280 ms, and a window already at its edge gets a zero-length animation.
        sideAnimator.setDuration(Math.abs(destX - layoutParams.x));
        sideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips frames that arrive after the window has been removed.
                if (isAttachedToWindow()) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    updateWindowLayout();
                }
            }
        });
        sideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Side-dependent views are switched at start because atRightSide was set just
                // before the animator was created.
                backLeftLayout.setVisibility(atRightSide ? VISIBLE : GONE);
                backRightLayout.setVisibility(atRightSide ? GONE : VISIBLE);
                stopLayout.setBackgroundResource(atRightSide ? R.drawable.shape_transparent_screen_share_popup_mid_right
                        : R.drawable.shape_transparent_screen_share_popup_mid_left);

                backLeftImage.setImageResource(atRightSide ?
                        R.drawable.ic_screen_share_popup_right_back : R.drawable.ic_screen_share_popup_left_back);
                backRightImage.setImageResource(atRightSide ?
                        R.drawable.ic_screen_share_popup_right_back : R.drawable.ic_screen_share_popup_left_back);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a full run destX is 0 or the far edge, which is inside, so the auto-hide
                // timer starts. ValueAnimator.cancel also calls onAnimationEnd, so a cancelled
                // slide can post the task too; the callers remove it right after cancelling.
                if (isInsideScreen()) {
                    scheduleAutoHide();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        sideAnimator.setInterpolator(new AccelerateInterpolator());
        sideAnimator.start();
    }

    /**
     * 获取悬浮窗进入侧边显示的最终偏移位置
     *
     * @return x
     */
    public int getIntoSideMovedX() {
        if (ScreenUtils.isPortrait()) {
            // Example with screenWidth 1080, width 500 and sideOffset 370: the right side gives
            // 950 and the left side gives -370, each leaving 130 pixels on screen. Both results
            // fail isInsideScreen.
            return atRightSide ? sideOffset - layoutParams.width + screenWidth : -sideOffset;
        } else {
            return atRightSide ? sideOffset - layoutParams.width + screenHeight : -sideOffset;
        }
    }

    /**
     * 获取悬浮窗侧边显示的最终偏移位置
     *
     * @return x
     */
    public int getOutSideMovedX() {
        if (ScreenUtils.isPortrait()) {
            // Fully visible and flush with the current edge; the right result passes
            // isInsideScreen only while width is at least sideOffset.
            return atRightSide ? screenWidth - layoutParams.width : 0;
        } else {
            return atRightSide ? screenHeight - layoutParams.width : 0;
        }
    }

    /**
     * 添加悬浮窗视图
     */
    public void addFloatingView() {
        // The window must be added first, because the animation's updates go through
        // updateViewLayout.
        windowManager.addView(this, layoutParams);
        animateToNearestSide();
    }

    /**
     * 移除悬浮窗视图
     */
    public void removeFloatingView() {
        // The animator is cancelled before the task is removed, since cancelling runs
        // onAnimationEnd, which can post that task again.
        if (sideAnimator != null && sideAnimator.isRunning()) {
            sideAnimator.cancel();
        }
        if (hideTask != null) {
            removeCallbacks(hideTask);
            hideTask = null;
        }
        windowManager.removeViewImmediate(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back buttons tuck a visible window, and a body click reaches clickListener only
        // while the window is visible. A click on a tucked window, from any of these, falls
        // through to moveOutSide.
        if (id == R.id.rl_screen_share_back_left || id == R.id.rl_screen_share_back_right) {
            if (isInsideScreen()) {
                moveIntoSide();
                return;
            }
        } else {
            if (isInsideScreen()) {
                if (clickListener != null) {
                    clickListener.onFloatingViewClick();
                }
                return;
            }
        }

        moveOutSide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        // Only a slide in progress is restarted, and it is recomputed against the new
        // orientation's extent; a window at rest keeps its x.
        if (orientation != newOrientation) {
            if (sideAnimator != null && sideAnimator.isRunning()) {
                sideAnimator.cancel();

                // 移动到指定侧边
               animateToNearestSide();
            }
            // 更新方向
            orientation = newOrientation;
        }
    }

    /**
     * 以下为悬浮窗拖拽移动代码
     */
    // 是否处于拖动状态
    private boolean dragging;

    // x, y 点击前位置
    private int downRawX;
    /**
     * Raw screen coordinates at ACTION_DOWN, the base of the drag delta.
     */
    private int downRawY;

    // x, y 参数 点击前位置
    private int downParamX;
    /**
     * layoutParams position at ACTION_DOWN; the dragged position is this plus the finger's raw
     * movement.
     */
    private int downParamY;

    private int touchSlop;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once this returns true, the children lose the gesture and onTouchEvent gets the later
        // events without ACTION_DOWN, so the down state is recorded here as well as there.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelled before the task is removed, because cancel runs onAnimationEnd, which
                // can post it.
                if (sideAnimator != null && sideAnimator.isRunning()) {
                    sideAnimator.cancel();
                }
                if (hideTask != null) {
                    removeCallbacks(hideTask);
                }
                dragging = false;
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                downParamX = layoutParams.x;
                downParamY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 条件1：按下位置和移动位置的距离需要大于一个最短距离
                // 条件2：屏幕宽高已获取
                int curRawX = (int) ev.getRawX();
                int curRawY = (int) ev.getRawY();
                // A move of more than touchSlop on either axis starts a drag.
                if (screenHeight > 0 && screenWidth > 0 && (Math.abs(curRawX - downRawX) > touchSlop || Math.abs(curRawY - downRawY) > touchSlop)) {
                    dragging = true;
                } else {
                    dragging = false;
                }
                break;
        }
        // Stays false until the movement passes touchSlop, so plain taps still reach the back
        // buttons.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 停止自动收起动画
                if (sideAnimator != null && sideAnimator.isRunning()) {
                    sideAnimator.cancel();
                }

                // 清空所有自动收起动画
                if (hideTask != null) {
                    removeCallbacks(hideTask);
                }

                // 保存触摸点
                dragging = false;
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                downParamX = layoutParams.x;
                downParamY = layoutParams.y;
                break;

            case MotionEvent.ACTION_MOVE:
                int curRawX = (int) ev.getRawX();
                int curRawY = (int) ev.getRawY();
                // Example: down at raw x 400 with x 100, and the finger now at 460, gives x 160. x
                // is not clamped, so the window can be dragged past an edge, which ACTION_UP then
                // treats as tucking.
                int moveParamX = downParamX + curRawX - downRawX;
                int moveParamY = downParamY + curRawY - downRawY;
                // 2，不可拖动情况。a,宽高尚未获得时
                //                b,位移未满足最小值时
                if (screenHeight <= 0 || screenWidth <= 0 || (!dragging && Math.abs(curRawX - downRawX) <= touchSlop && Math.abs(curRawY - downRawY) <= touchSlop)) {
                    dragging = false;
                    break;
                }
                // 3，位置调整
                // 意为拖动中
                dragging = true;
                // 限制y最小值
                if (moveParamY < statusBarHeight) {
                    moveParamY = statusBarHeight;
                }

                // y最大值限制
                if (ScreenUtils.isPortrait()) {
                    // Example in portrait: screenHeight 2340, height 411 and a navigation bar of
                    // 126 give a largest y of 1803.
                    if (moveParamY > screenHeight - layoutParams.height - navigationBarHeight) {
                        moveParamY = screenHeight - layoutParams.height - navigationBarHeight;
                    }
                } else {
                    if (moveParamY > screenWidth - layoutParams.height - navigationBarHeight) {
                        moveParamY = screenWidth - layoutParams.height - navigationBarHeight;
                    }
                }

                // 获取拖动前的起始位置
                // 获取要移动的位置 移动的距离是相对于ACTION_DOWN的距离的增量
                layoutParams.x = moveParamX;
                layoutParams.y = moveParamY;

                // 不断刷新当前的位置
                updateWindowLayout();

                break;
            case MotionEvent.ACTION_UP:
                // On release an on-screen window snaps to its nearest side, and one past an edge is
                // tucked on that edge's side. This also runs after a plain tap.
                if (isInsideScreen()) {
                    animateToNearestSide();
                } else {
                    // An x past the right edge is positive and one past the left edge is negative,
                    // which picks the side to tuck on.
                    atRightSide = layoutParams.x > 0;
                    backLeftLayout.setVisibility(atRightSide ? VISIBLE : GONE);
                    backRightLayout.setVisibility(atRightSide ? GONE : VISIBLE);
                    stopLayout.setBackgroundResource(atRightSide ? R.drawable.shape_transparent_screen_share_popup_mid_right
                            : R.drawable.shape_transparent_screen_share_popup_mid_left);
                    moveIntoSide();
                }
                break;
        }
        // While dragging, the base class is skipped, so a drag never ends in a click; a tap leaves
        // dragging false, and super.onTouchEvent performs the click after this switch has run.
        return dragging || super.onTouchEvent(ev);
    }

    /**
     * 自动收起任务
     */
    private class AutoHideTask implements Runnable {
        @Override
        public void run() {
            // Runs on the UI thread through postDelayed and tucks toward whichever side
            // atRightSide names at that moment.
            moveIntoSide();
        }
    }

    /**
     * 悬浮窗点击事件监听器
     */
    public interface FloatingViewClickListener {
        /**
         * Called from onClick only for a body click while the window is visible.
         */
        void onFloatingViewClick();
    }

    /**
     * 悬浮窗点击事件监听器
     */
    private FloatingViewClickListener clickListener;

    /**
     * 设置悬浮窗点击事件监听器
     *
     * @param listener 点击事件监听器
     */
    public void setOnFloatingViewClickListener(FloatingViewClickListener listener) {
        // Passing null removes the listener; onClick checks for null before calling.
        this.clickListener = listener;
    }
}
