/*
 * Draws a round record button: a white ring with a red rounded rectangle inside it. The red shape
 * morphs between a large round dot when idle and a smaller rounded square when recording.
 * onSizeChanged works out both target shapes from the view size and the dimension resources, and
 * onDraw paints whatever currentRect and cornerRadius hold at that moment. switchToRecording
 * starts a 200 ms ValueAnimator whose frames interpolate currentRect and cornerRadius between the
 * two shapes. Its listener moves currentState through SWITCHING, keeps the view disabled while it
 * runs, and clears targetState when the run ends or is canceled.
 */
package com.ellevik.teameet.preview.effect.standalone.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.teameet.preview.R;

import app.util2.FileLogger;

public class RecordSwitchView extends View {

    /**
     * These are resource ids, not sizes; initResources turns each one into a whole-pixel offset
     * once, during construction.
     */
    private static final int STROKE_WIDTH_DIMEN = R.dimen.tmt_dimen_3_dp;
    private static final int PADDING_DIMEN = R.dimen.tmt_dimen_6_dp;
    private static final int INSET_DIMEN = R.dimen.tmt_dimen_17_dp;
    private static final int RADIUS_DIMEN = R.dimen.tmt_dimen_8_dp;

    /**
     * SWITCHING is set only by the animation listener, and rectFor and radiusFor give it the
     * recording geometry.
     */
    public enum State {
        IDLE,        // 停止录制状态
        SWITCHING,   // 切换过渡状态
        RECORDING    // 正在录制状态
    }

    /** 外层白色圆圈画笔 */
    private Paint strokePaint;
    /** 中间填充红色画笔 */
    private Paint fillPaint;

    /** 控件的宽度 */
    private float viewWidth;
    /** 控件的高度 */
    private float viewHeight;

    /** 中间红色图形的中心横坐标 */
    private float centerX;

    /** 中间红色图形的中心纵坐标 */
    private float centerY;

    /** 录制状态下圆角矩形的圆角半径 */
    private float recordingRadius;

    /** 外部的环宽度 */
    private float strokeWidth;

    /** 停止录制状态下红色图形距控件边缘的距离 */
    private float padding;

    /** 外圈白色圆环的绘制半径 */
    private float circleRadius;

    /** 录制状态下红色图形距控件边缘的距离 */
    private float trackInset;

    /** 圆角矩形得圆角半径  */
    private float cornerRadius;

    /** 录制状态下的红色图形区域 */
    private RectF recordingRect = new RectF();

    /** 停止录制状态下的红色图形区域 */
    private  RectF idleRect = new RectF();

    /** 当前绘制的矩形 */
    private RectF currentRect = new RectF();

    /** 当前状态 */
    private State currentState = State.IDLE;

    /** 切换动画 */
    private ValueAnimator animator;

    /** 切换目标状态 */
    private State targetState = null;

    /** 停止录制状态下的圆角半径 */
    private float idleRadius;

    /**
     * constructor
     *
     * @param context context.
     */
    public RecordSwitchView(Context context) {
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context context.
     * @param attrs attribute set.
     */
    public RecordSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param context context.
     * @param attrs attribute set.
     * @param defStyleAttr default style attribute id.
     */
    public RecordSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run here, before the first onSizeChanged, because that method builds every shape
        // from strokeWidth, padding, trackInset and recordingRadius.
        this.initResources();
    }

    /**
     * 取消当前动画
     */
    private void cancelAnimation() {
        // ValueAnimator.cancel() delivers onAnimationCancel and then onAnimationEnd to the
        // listener added in startTransition, so the logical state is rolled back before this
        // method returns.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * 绘制最外部指示圆圈
     *
     * @param canvas 画布
     */
    private void drawIndicatorCircle(Canvas canvas) {
        // A STROKE paint straddles the path, so half the ring width lies outside circleRadius;
        // onSizeChanged shrinks the radius to allow for this.
        canvas.drawCircle(centerX, centerY, circleRadius, strokePaint);
    }

    /**
     * 绘制圆角矩形
     *
     * @param canvas 画布
     */
    private void drawRoundedTrack(Canvas canvas) {
        // The same radius is used on both axes, so the corners are circular arcs; when
        // cornerRadius is half the shorter side, the shape becomes a circle or a pill.
        canvas.drawRoundRect(currentRect, cornerRadius, cornerRadius, fillPaint);
    }

    /**
     * 启动状态切换动画
     *
     * @param from                      初始状态
     * @param to                        目标状态
     * @param animateFromRect           源矩形大小
     * @param animateToRect             目标矩形大小
     * @param animateFromCornerRadius   初始圆角状态
     * @param animateToCornerRadius     目标圆角状态
     */
    private void startTransition(@NonNull State from,
                                 @NonNull State to,
                                 @NonNull RectF animateFromRect,
                                 @NonNull RectF animateToRect,
                                 float animateFromCornerRadius,
                                 float animateToCornerRadius) {

        // A fresh animator replaces the field on every transition, so cancelAnimation only ever
        // reaches the most recent one.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            // Each listener gets its own flag because a canceled ValueAnimator also calls
            // onAnimationEnd; without the flag, that call would overwrite the restored from state
            // with to.
            private boolean canceled;

            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // The view stays disabled until the run either completes or is canceled.
                setCurrentState(State.SWITCHING);
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (canceled) {
                    return;
                }
                // The view reaches the target state only on a normal finish; targetState is
                // cleared so a later request for the same state is judged against currentState
                // alone.
                setCurrentState(to);
                setTargetState(null);
                setEnabled(true);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                canceled = true;
                // A cancel returns currentState to where the run began, but currentRect keeps the
                // last frame that was applied until a new animation or a resize replaces it.
                setCurrentState(from);
                setTargetState(null);
                setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {}
        });

        // The lambda holds the idleRect and recordingRect objects themselves, so a resize during a
        // run moves the endpoints of the animation that is already running.
        animator.addUpdateListener(animation -> applyAnimationFrame(
                animateFromRect, animateToRect,
                animateFromCornerRadius, animateToCornerRadius,
                animation));

        animator.start();
    }

    /**
     * 根据状态返回半径
     *
     * @param state 状态
     * @return 半径
     */
    private float radiusFor(@NonNull State state) {
        // Every state except IDLE, including SWITCHING, maps to recordingRadius.
        return state == State.IDLE ? idleRadius : recordingRadius;
    }

    /**
     * 根据状态返回矩形大小
     *
     * @param state 状态
     * @return 矩形大小
     */
    private RectF rectFor(@NonNull State state) {
        return state == State.IDLE ? idleRect : recordingRect;
    }

    /**
     * 根据动画数据更新矩形和半径
     *
     * @param animateFromRect         源矩形大小
     * @param animateToRect           目标矩形大小
     * @param animateFromCornerRadius 初始圆角状态
     * @param animateToCornerRadius   目标圆角状态
     * @param animation               动画参数
     */
    private void applyAnimationFrame(@NonNull RectF animateFromRect,
                                     @NonNull RectF animateToRect,
                                     float animateFromCornerRadius,
                                     float animateToCornerRadius,
                                     @NonNull ValueAnimator animation) {
        // t runs from 0 to 1 over the 200 ms set in startTransition.
        final float t = (float) animator.getAnimatedValue();
        // Each edge is interpolated on its own; for example, idle left 6 and recording left 17 at
        // t = 0.5 give left 11.5.
        currentRect.left = lerp(animateFromRect.left, animateToRect.left, t);
        currentRect.top = lerp(animateFromRect.top, animateToRect.top, t);
        currentRect.right = lerp(animateFromRect.right, animateToRect.right, t);
        currentRect.bottom = lerp(animateFromRect.bottom, animateToRect.bottom, t);

        cornerRadius = lerp(animateFromCornerRadius, animateToCornerRadius, t);
        // Schedules onDraw so the new rect and radius are shown.
        invalidate();
    }

    /**
     * 线性插值
     *
     * @param start 开始值
     * @param end 结束值
     * @param t 插值比例 (0-1)
     * @return 插值后的值
     */
    private float lerp(float start, float end, float t) {
        // t = 0 returns start and t = 1 returns end; for example, lerp(24, 8, 0.25) = 24 + (-16 ×
        // 0.25) = 20.
        return start + (end - start) * t;
    }

    /**
     * 初始化资源（画笔等）
     */
    private void initResources() {
        // getDimensionPixelOffset truncates each dimension to a whole number of pixels.
        this.strokeWidth = getResources().getDimensionPixelOffset(STROKE_WIDTH_DIMEN);
        this.padding = getResources().getDimensionPixelOffset(PADDING_DIMEN);
        this.trackInset = getResources().getDimensionPixelOffset(INSET_DIMEN);
        this.recordingRadius = getResources().getDimensionPixelOffset(RADIUS_DIMEN);
        this.initStrokePaint();
        this.initFillPaint();
    }

    /**
     * 初始化填充红色画笔
     */
    private void initFillPaint() {
        this.fillPaint = new Paint();
        this.fillPaint.setColor(getResources().getColor(R.color.tmt_color_fa5151));
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.fillPaint.setAntiAlias(true);
    }

    /**
     * 初始化圆圈画笔
     */
    private void initStrokePaint() {
        this.strokePaint = new Paint();
        this.strokePaint.setColor(getResources().getColor(R.color.tmt_color_white));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // 描边宽度为 3dp
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setAntiAlias(true);
    }

    /**
     * 更新当前状态
     *
     * @param state 状态
     */
    private void setCurrentState(@NonNull State state) {
        // Logs every call, even when the state is unchanged.
        FileLogger.debug("RecordSwitchView", "updateState : state=" + state);
        if (this.currentState != state) {
            this.currentState = state;
        }
    }

    /**
     * 更新目标状态
     *
     * @param state 状态
     */
    private void setTargetState(@Nullable State state) {
        FileLogger.debug("RecordSwitchView", "updateTargetState : state=" + state);
        if (this.targetState != state) {
            this.targetState = state;
        }
    }

    /**
     * 主动切换录制状态
     *
     * @param isRecording 是否是录制状态
     */
    public boolean switchToRecording(boolean isRecording) {
        // Returns true only when a new transition was started, and false when the view is already
        // in, or already heading to, the requested state.
        FileLogger.debug("RecordSwitchView", "switchToRecording : recording=" + isRecording);
        State state = isRecording ? State.RECORDING : State.IDLE;
        // A repeat request for the state already being animated toward is ignored, so the running
        // animation is not restarted.
        if (this.targetState == state) {
            FileLogger.debug("RecordSwitchView", "switchToRecording : target state equals, no need to switch");
            return false;
        }

        if (this.currentState == state) {
            FileLogger.debug("RecordSwitchView", "switchToRecording : current state equals, no need to switch");
            return false;
        }

        // Cancelling first puts currentState back to the state the interrupted run began from, so
        // the new transition takes its start geometry from that state and not from SWITCHING.
        if (this.currentState == State.SWITCHING) {
            cancelAnimation();
        }

        // Recorded before the start, so that a second identical request during this run is caught
        // by the check above.
        setTargetState(state);
        startTransition(
                this.currentState, state,
                rectFor(this.currentState), rectFor(state),
                radiusFor(this.currentState), radiusFor(state));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is drawn first so the red shape paints over it wherever they overlap.
        this.drawIndicatorCircle(canvas);
        this.drawRoundedTrack(canvas);
    }

    /**
     * 控件的宽高变化时设置各绘制尺寸
     *
     * @param w    控件宽度
     * @param h    控件高度
     * @param oldw 之前的宽度
     * @param oldh 之前的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        this.centerX = this.viewWidth / 2f;
        this.centerY = this.viewHeight / 2f;
        // 半径减去半个描边宽度，防止圆环超出控件边界
        this.circleRadius = Math.min(this.viewWidth, this.viewHeight) / 2f - strokeWidth / 2f;
        // 停止录制状态下的红色图形区域
        float dotWidth = this.viewWidth - padding * 2f;
        float dotHeight = this.viewHeight - padding * 2f;
        // With a 60 px side and 6 px padding, the idle shape is 48 px wide and idleRadius is 24,
        // which makes the idle shape a full circle in a square view.
        this.idleRadius = Math.min(dotWidth, dotHeight) / 2f;

        // The recording shape uses the larger inset, so it is smaller than the idle dot; with a 60
        // px side and a 17 px inset it is a 26 px square.
        recordingRect.left = trackInset;
        recordingRect.top = trackInset;
        recordingRect.right = viewWidth - trackInset;
        recordingRect.bottom = viewHeight - trackInset;


        idleRect.left = padding;
        idleRect.top = padding;
        idleRect.right = viewWidth - padding;
        idleRect.bottom = viewHeight - padding;

        // Any resize resets the drawn shape to the geometry of currentState.
        currentRect.left = rectFor(currentState).left;
        currentRect.top = rectFor(currentState).top;
        currentRect.right = rectFor(currentState).right;
        currentRect.bottom = rectFor(currentState).bottom;

        // The radius is reset along with the rect, so a resize during a run briefly shows the
        // SWITCHING geometry until the next animation frame overwrites it.
        cornerRadius = radiusFor(currentState);
    }

}
