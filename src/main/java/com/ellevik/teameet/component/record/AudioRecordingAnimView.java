/*
 * Draws five rounded vertical bars around the view's centre and gives each a new random height on
 * every redraw, so the bars appear to jump. A main-thread handler triggers a redraw 200 ms after
 * animation starts. Each onDraw that runs while animating posts the next one, which forms a loop.
 * The loop runs only while the view is attached to a window and its own visibility is VISIBLE.
 * Attach, detach and setVisibility all re-check that condition through updateAnimationState.
 */
package com.ellevik.teameet.component.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util2.DisplayUtils;

/**
 * 功能描述：音频录制中的跳动线条动画
 */

public class AudioRecordingAnimView extends View {

    private int viewHeight;

    //默认动画颜色
    private int barColor;
    //最大线高度
    private int maxBarHeight;
    //最小线高度
    private int minBarHeight;
    //画笔线宽度(线粗细)
    private int strokeWidth;
    //线间距离
    private int barSpacing;

    //是否执行动画
    private boolean animating = false;

    //是否显示到外面
    private boolean visible = true;

    //是否挂载到view树上
    private boolean attached;

    //移动动画线的高度
    private int[] barHeights = new int[5];

    private Paint paint;

    private int centerX;
    private int centerY;

    private int viewWidth;

    /**
     * Bound to the main looper, so frame callbacks run on the UI thread, where invalidate may be
     * called.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AudioRecordingAnimView(Context context) {
        this(context, null);
    }

    public AudioRecordingAnimView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordingAnimView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void updateAnimationState() {
        if (attached && visible) {            //如果view树上和view可见
            scheduleFrame();                  //执行绘制动画
        } else {
            cancelFrame();                    //停止绘制动画
        }
    }

    /**
     * Sizes must be set before the paint, because initPaint copies barColor and strokeWidth into
     * it.
     */
    private void initialize() {
        initSizes();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(barColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    //初始化默认值
    private void initSizes() {
        barColor = 0xfffa5151;
        strokeWidth = DisplayUtils.dip2px(getContext(), 1.5f);        //渲染到手机各个分辨率上，线粗细一致
        minBarHeight = DisplayUtils.dip2px(getContext(), 3f);
        maxBarHeight = DisplayUtils.dip2px(getContext(), 12f);
    }

    private void invalidateView() {
        invalidate();
    }

    /**
     * The animating flag makes repeated calls harmless: a call while the loop is already running
     * does not queue a second loop. The flag is set at once, so any draw that happens before the
     * first 200 ms callback already paints bars.
     */
    private void scheduleFrame() {
        if (!animating) {
            animating = true;
            handler.removeCallbacks(frameRunnable);
            handler.postDelayed(frameRunnable, 200);
        }
    }

    private Runnable frameRunnable = () -> {
        invalidateView();
    };

    /**
     * Math.random() is in [0, 1), so the height falls in [minBarHeight, maxBarHeight). For
     * example, with 6 px and 24 px the height is 6 + r * 18, which ranges from 6 up to just under
     * 24.
     */
    private float getRandomLineHeight() {
        return (float) (Math.random() * (float) (maxBarHeight - minBarHeight) + minBarHeight);
    }

    //停止动画
    private void cancelFrame() {
        // Clearing the flag also ends the loop, because onDraw reposts the frame callback only
        // while animating is true.
        if (animating) {
            animating = false;
            handler.removeCallbacks(frameRunnable);
        }
    }

    //挂载到窗口时，判断是否执行动画
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimationState();
    }

    //从窗口移除时，判断是否执行动画
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimationState();
    }

    /**
     * Bar i sits (i - 2) * barSpacing from the centre, so i = 2 is centred, and each bar extends
     * half its height above and below centerY. Nothing is drawn when not animating, which leaves
     * the view blank. The callback is removed before reposting, so only one is pending at a time.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            for (int i = 0; i < 5; i++) {
                float lineHeight = getRandomLineHeight();
                float nowX = centerX + (i - 2) * barSpacing;

                float nowY = centerY - lineHeight / 2;
                float nowStopY = centerY + lineHeight / 2;
                canvas.drawLine(nowX, nowY, nowX, nowStopY, paint);
            }
            handler.removeCallbacks(frameRunnable);
            handler.postDelayed(frameRunnable, 200);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //宽高需要动态计算防止因为父布局宽高变化（手机横竖屏幕切换），导致宽高变化以及当控件宽高改变之后进行一次重新赋值。
        viewWidth = getWidth();
        viewHeight = getHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // The five strokes take 5 * strokeWidth, and the rest is split over the four gaps with
        // integer division. For example, a width of 100 px and a stroke of 3 px give (100 - 15) /
        // 4 = 21, so the bars sit at x = 8, 29, 50, 71 and 92.
        barSpacing = (viewWidth - 5 * strokeWidth) / (5 - 1);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE counts, so INVISIBLE and GONE both stop the loop. The visibility of parent
        // views is not considered here.
        visible = (visibility == VISIBLE);
        updateAnimationState();
    }
}
