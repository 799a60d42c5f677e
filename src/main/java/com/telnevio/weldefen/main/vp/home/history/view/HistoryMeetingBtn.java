/*
 * Draws a circular button in one of three states chosen through setState. NORMAL draws a dark ring
 * with two strokes from the centre. GENERATING draws a light ring, a rotating purple 90° arc and
 * the strokes, then schedules another redraw after 36 ms. GENERATED_NOT_VIEWED draws the dark
 * ring, the strokes and a red dot on the ring's upper right. Stroke and dot sizes and the paints
 * are set up once in the constructor, while the geometry is recomputed from the view's size in
 * onLayout.
 */
package com.telnevio.weldefen.main.vp.home.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.vp.home.history.enumeration.AllHistoryMeetingsRecordState;

import app.util2.DisplayUtils;

/**
 * 历史会议总按钮
 */
public class HistoryMeetingBtn extends View {

    private Paint baseCirclePaint;          // 底圈画笔
    private Paint ringPaint;                // 普通圈（带转动）画笔
    private Paint arcPaint;                 // 圆弧画笔
    private Paint tickPaint;                // 对勾画笔
    private Paint highlightPaint;           // 小红点画笔
    private float strokeWidth;              // 画笔宽度
    private float arrowSize;                // 小红点半径

    private float viewWidth;                // 控件宽
    private float viewHeight;               // 控件高

    private float centerX;                  // 控件中心点X坐标
    private float centerY;                  // 控件中心点Y坐标
    private float radius;                   // 圆半径（大圆）
    private float tickRadius;               // 对勾半径（小圆）

    private PointF[] tickPoints = new PointF[2];  // 从中心点出发的2条线的终点

    private float startAngle = 270;         // 圆弧起始角度
    private float sweepAngle = 90;          // 圆弧扫过角度
    private float sweepProgress = 0;        // 圆弧进度
    private float sweepStep = 10;           // 圆弧每次累加刻度

    private float arrowEndX;                // 红点X坐标
    private float arrowEndY;                // 红点Y坐标
    private RectF arcRect;                  // 圆弧rect

    @NonNull
    private AllHistoryMeetingsRecordState state = AllHistoryMeetingsRecordState.NORMAL;

    public HistoryMeetingBtn(Context context) {
        this(context, null);
    }

    public HistoryMeetingBtn(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initPaints runs in the constructor, before any layout, so it can use only context-derived
     * sizes and not the view's dimensions.
     */
    public HistoryMeetingBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();

    }

    /**
     * Relies on onLayout having filled both tickPoints entries before the first draw.
     */
    private void drawTicks(Canvas canvas) {
        for (PointF p : tickPoints) {
            canvas.drawLine(centerX, centerY, p.x, p.y, tickPaint);
        }
    }

    private void drawNotViewed(Canvas canvas) {
        drawBaseCircle(canvas);
        drawTicks(canvas);
        // The dot sits on the ring at 45° up and to the right, at the point computed in onLayout.
        canvas.drawCircle(arrowEndX, arrowEndY, arrowSize, highlightPaint);
    }

    /**
     * Main-thread handler that drives the animation; onDraw removes any pending refresh before
     * deciding whether to post another, so at most one is queued at a time.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable refreshRunnable = () -> refresh();

    private void drawGenerating(Canvas canvas) {
        drawCircle(canvas);
        drawArc(canvas);
        drawTicks(canvas);
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
    }

    private void drawArc(Canvas canvas) {
        // Each frame advances 10°, so at one frame per 36 ms a full turn takes 36 frames, about
        // 1.3 s; the modulo keeps the start angle within 0–360 while sweepProgress keeps growing
        // until setState resets it.
        sweepProgress += sweepStep;
        float currentAngle = (startAngle + sweepProgress) % 360;
        canvas.drawArc(getArcRectF(), currentAngle, sweepAngle, false, arcPaint);
    }

    private void drawNormal(Canvas canvas) {
        drawBaseCircle(canvas);
        drawTicks(canvas);
    }

    private RectF getArcRectF() {
        if (arcRect == null) {
            // Inset by half the stroke on each side so the arc's stroke stays inside the view;
            // cached from the size known at first use.
            arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
        }
        return arcRect;
    }

    private void drawBaseCircle(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, baseCirclePaint);
    }

    private void initPaints() {
        // Must run first because every paint's stroke width reads strokeWidth.
        initSizes();
        initBasePaint();
        initHighlightPaint();
        initRingPaint();
        initArcPaint();
        initTickPaint();
    }

    private void initTickPaint() {
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(0xff2e2e2e);
        tickPaint.setStrokeWidth(strokeWidth);
        // Round caps give both strokes rounded ends at the centre and at their tips.
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initRingPaint() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xffd5d5d5);
        ringPaint.setStrokeWidth(strokeWidth);
    }

    private void initArcPaint() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(0xff6a4cff);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initHighlightPaint() {
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(0xfffa5151);
        highlightPaint.setStrokeWidth(strokeWidth);
    }

    private void initBasePaint() {
        baseCirclePaint = new Paint();
        baseCirclePaint.setAntiAlias(true);
        baseCirclePaint.setStyle(Paint.Style.STROKE);
        baseCirclePaint.setColor(0xff2e2e2e);
        baseCirclePaint.setStrokeWidth(strokeWidth);
    }

    private void initSizes() {
        // A 1.5 dp stroke and a 3 dp dot radius, converted to pixels for the current display.
        strokeWidth = DisplayUtils.dip2px(getContext(), 1.5f);
        arrowSize = DisplayUtils.dip2px(getContext(), 3);
    }

    private void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cancelling first means a redraw for any other reason leaves no extra refresh queued;
        // only the GENERATING branch posts the next frame, so leaving that state stops the
        // animation.
        handler.removeCallbacks(refreshRunnable);
        if (state == AllHistoryMeetingsRecordState.NORMAL) {
            drawNormal(canvas);
        } else if (state == AllHistoryMeetingsRecordState.GENERATING) {
            drawGenerating(canvas);
            handler.postDelayed(refreshRunnable, 36);
        } else if (state == AllHistoryMeetingsRecordState.GENERATED_NOT_VIEWED) {
            drawNotViewed(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // Based on the width only, minus a full stroke so the ring's outer edge meets the view's
        // edge; for example, a 40 px wide view with a 3 px stroke gives radius 18.5.
        radius = (viewWidth - strokeWidth) / 2;

        tickRadius = radius / 2;
        // The first stroke points straight up with length tickRadius.
        tickPoints[0] = new PointF(centerX, centerY - tickRadius);
        // The second stroke points down and to the right at 45°, each axis offset being
        // tickRadius·√½ so its length is tickRadius; for example, tickRadius 9 gives offsets of
        // about 6.36.
        tickPoints[1] = new PointF(centerX + (float) Math.sqrt(tickRadius * tickRadius / 2), centerY + (float) Math.sqrt(tickRadius * tickRadius / 2));

        // Point on the ring at 45° up and to the right, both offsets being radius·√½; for example,
        // radius 18.5 gives about 13.08.
        arrowEndX = centerX + (float) Math.sqrt(radius * radius / 2);
        arrowEndY = centerY - (float) Math.sqrt(radius * radius / 2);
    }

    /**
     * Ignores the current state so the animation is not restarted; a real change resets
     * sweepProgress so the arc starts again from the top.
     */
    public void setState(@NonNull AllHistoryMeetingsRecordState state) {
        if (state != null && state != this.state) {
            this.state = state;
            sweepProgress = 0;
            invalidate();
        }
    }
}
