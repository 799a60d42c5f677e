/*
 * Draws four vertical bars along the bottom edge whose heights change at random every 200 ms,
 * forming a playing indicator. The animation runs only while the view is both attached to a window
 * and VISIBLE. Attach, detach and setVisibility update those two flags and call updateAnimation,
 * which starts or stops it. While animating, each onDraw paints new random heights and posts
 * another invalidate on the main-thread handler, so drawing keeps the loop going until
 * stopAnimation removes the pending task. onLayout must run first to set the base line and the bar
 * spacing.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.DisplayUtils;

/**
 * 章节正在播放的状态动画视图
 */
public class ChapterPlayingAnimView extends View {

    private int centerX, baseY;             // 水平中心、底部基线
    private int lineColor;                  // 线条颜色
    private int strokeWidth;                // 线宽
    private int lineSpacing;                // 线间距
    private int minLineHeight;              // 最小高度
    private int maxLineHeight;              // 最大高度

    private Paint linePaint;                // 绘制条的画笔

    private boolean animating = false;      // 当前动画状态
    private boolean attached = false;       // 视图是否已附加到了窗口
    private boolean visible = true;         // 视图的可见性状态

    /**
     * A main-looper handler, so that invalidate is posted on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable invalidateTask = this::invalidate;

    public ChapterPlayingAnimView(Context context) {
        this(context, null);
    }

    public ChapterPlayingAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterPlayingAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void updateAnimation() {
        if (attached && visible) {
            startAnimation();
        }else {
            stopAnimation();
        }
    }

    private void initView() {
        // Dimensions come first because initPaint reads lineColor and strokeWidth.
        initDimens();
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
    }

    private void initDimens() {
        lineColor = 0xFF6A4CFF;
        // Sizes are converted from dp to pixels, and bar heights span 4 to 12 dp.
        strokeWidth = DisplayUtils.dip2px(getContext(), 2f);
        minLineHeight = DisplayUtils.dip2px(getContext(), 4f);
        maxLineHeight = DisplayUtils.dip2px(getContext(), 12f);
    }

    private void startAnimation() {
        if (!animating) {
            animating = true;
            // Clearing any pending task before posting keeps at most one redraw scheduled.
            handler.removeCallbacks(invalidateTask);
            handler.postDelayed(invalidateTask, 200);
        }
    }

    private void stopAnimation() {
        if (animating) {
            animating = false;
            handler.removeCallbacks(invalidateTask);
        }
    }

    private float getRandomLineHeight() {
        // Math.random is in [0, 1), so the result lies in [minLineHeight, maxLineHeight).
        return (float) (minLineHeight + (maxLineHeight - minLineHeight) * Math.random());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimation();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            for (int i = 0; i < 4; i++) {
                float lineHeight = getRandomLineHeight();
                // With a width of 40 px and a stroke of 4 px, spacing is (40 - 16) / 3 = 8, and
                // the bar centers fall at x = 2, 14, 26 and 38, so the outer bars touch both
                // edges.
                float lineX = (float) (i * (lineSpacing + strokeWidth) + strokeWidth * 0.5);
                canvas.drawLine(lineX, baseY - lineHeight, lineX, baseY, linePaint);
            }
            // 控制重绘频率，每 200ms 一次
            handler.removeCallbacks(invalidateTask);
            handler.postDelayed(invalidateTask, 200);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        centerX = width / 2;
        baseY = height;
        // Splits the width left after four strokes into three equal gaps, and integer division
        // drops any remainder.
        lineSpacing = (width - (strokeWidth * 4)) / 3;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only this view's own visibility is tracked, and any value other than VISIBLE stops the
        // animation.
        visible = visibility == View.VISIBLE;
        updateAnimation();
    }
}
