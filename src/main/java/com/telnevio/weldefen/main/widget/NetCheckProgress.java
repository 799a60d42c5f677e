/*
 * Draws a square ring indicator: a dashed circle coloured by a sweep gradient, with a gradient arc
 * on top whose length follows a fractional progress value. Stroke and dash sizes are turned from
 * dp into pixels once, at construction. The centre, radius, both shaders and the arc bounds depend
 * on the measured width and are rebuilt on every onMeasure pass, so a measure must happen before
 * the first draw. setProgress stores the value and asks for a redraw, and onDraw paints the dashed
 * circle first and then the arc over it.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.telnevio.weldefen.main.R;

import app.util2.DisplayUtils;

/**
 * 确认Wi-Fi进度条
 */
public class NetCheckProgress extends View {

    private int strokeWidth;
    private int dashLength;
    private int radius;
    private RectF arcBounds;
    private DashPathEffect dashEffect;
    private Paint dashPaint;
    private Paint arcPaint;
    /**
     * Fraction of a full turn: 0 draws no arc, 0.25 draws a quarter from the top, and 1 draws a
     * closed ring.
     */
    private float progress = 0;

    private int centerX;
    private int centerY;
    private int viewSize;
    private int cachedSize;

    public NetCheckProgress(Context context) {
        this(context, null);
    }

    public NetCheckProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetCheckProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    /**
     * 虚线圆
     */
    private void drawDashedCircle(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, dashPaint);
    }

    /**
     * 前景圆弧
     */
    private void drawProgressArc(Canvas canvas) {
        // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise by progress × 360
        // degrees; useCenter is false, so only the outline is stroked.
        canvas.drawArc(arcBounds, -90, this.progress * 360, false, arcPaint);
    }

    private void initDimens() {
        strokeWidth = DisplayUtils.dp2px(getContext(), 3.5f);
        dashLength = DisplayUtils.dp2px(getContext(), 7f);
        // On and off intervals are equal, so dashes and gaps are both dashLength pixels long,
        // starting at phase 0.
        dashEffect = new DashPathEffect(new float[] {dashLength, dashLength}, 0);
        initDashPaint();
        initArcPaint();
    }

    private void initDashPaint() {
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setColor(Color.BLACK);
        dashPaint.setPathEffect(dashEffect);
    }

    private void initArcPaint() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * 初始化虚线颜色渐变
     */
    private void initDashShader() {
        // 使用扫描渐变
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
                new int[]{
                        getResources().getColor(R.color.net_check_dotted_start_color),
                        getResources().getColor(R.color.net_check_dotted_end_color),
                        getResources().getColor(R.color.net_check_dotted_end_color),
                        getResources().getColor(R.color.net_check_dotted_start_color),
                },
                null);
        // 先旋转再执行扫描渐变
        Matrix matrix = new Matrix();
        // SweepGradient begins at the 3 o'clock direction; rotating it by -90 degrees around the
        // centre moves its first colour to 12 o'clock, where the arc also starts.
        matrix.postRotate(-90, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        // With null positions the four colours sit evenly at 0, 1/3, 2/3 and 1 of the turn, so the
        // start colour at the top fades to the end colour by 120 degrees, holds it until 240 and
        // returns to the start colour back at the top.
        dashPaint.setShader(sweepGradient);
    }

    /**
     * 初始化进度圆弧颜色渐变
     */
    private void initArcShader() {
        // 使用扫描渐变
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
                new int[]{
                        getResources().getColor(R.color.net_check_progress_start_color),
                        getResources().getColor(R.color.net_check_progress_end_color)
                },
                null);
        // 先旋转再执行扫描渐变
        Matrix matrix = new Matrix();
        // Same rotation as the dashed ring, so the arc colour runs from the start colour at 12
        // o'clock to the end colour after a full clockwise turn.
        matrix.postRotate(-90, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        arcPaint.setShader(sweepGradient);
        // Uses the same centre and radius as the dashed circle, so the arc lies exactly over the
        // dashed ring.
        arcBounds = new RectF(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
    }

    /**
     * 设置进度
     */
    public void setProgress(float progress) {
        // No clamping is done here; drawArc draws a full ring for any value of 1 or more.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDashedCircle(canvas);
        drawProgressArc(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is used and the height is forced to match it, which keeps the view square
        // whatever height the layout offered.
        viewSize = getMeasuredWidth();
        cachedSize = viewSize;
        setMeasuredDimension(viewSize, viewSize);
        // Subtracting the stroke keeps the whole stroke inside the view: a 200 px width with a 10
        // px stroke gives radius 95, so the stroke spans 90 to 100 px from the centre.
        radius = (viewSize - strokeWidth) / 2;
        centerX = centerY = viewSize / 2;
        // Both shaders depend on centerX and centerY, so they are rebuilt after each measure;
        // initArcShader also creates arcBounds, which onDraw needs.
        initDashShader();
        initArcShader();
    }

}
