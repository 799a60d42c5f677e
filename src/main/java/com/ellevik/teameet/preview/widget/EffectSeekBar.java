/*
 * Custom horizontal slider that draws a translucent track, a fill between a marker value and the
 * current progress, a small marker dot, a round thumb, and the rounded progress number above the
 * thumb. onSizeChanged fixes the track ends, and each draw recomputes the marker and thumb
 * positions from the range. A drag that starts on the thumb moves progress by the finger's
 * horizontal movement and reports changes and the release to a ProgressListener.
 */
package com.ellevik.teameet.preview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import animation.DensityUtils;

import com.ellevik.teameet.preview.R;

public class EffectSeekBar extends View {

    private Paint maskPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private Paint textPaint;
    private Paint trackPaint;

    private RectF trackRect = new RectF();
    /**
     * These rects are reused on every draw; fillRect keeps the top and bottom set in
     * onSizeChanged, and only its left and right change per draw.
     */
    private RectF fillRect = new RectF();
    private Rect textBounds = new Rect();

    private float thumbRadius;
    private float maskRadius;
    private float textSize;
    private float labelSpacing;
    private float cornerRadius;
    private float barHeight;

    private float centerY;
    private float rangeMin, rangeMax;
    private float progress;
    private float maskValue;
    private float maskX;
    /**
     * thumbX and maskX are written during onDraw and read by the label drawing and the hit test,
     * so they stay 0 until the first draw.
     */
    private float thumbX;

    private float trackStart, trackEnd, trackTop, trackBottom;
    private float lastTouchX, lastTouchY;

    private ProgressListener progressListener;
    private boolean consumeTouch = true;

    public EffectSeekBar(Context context) {
        this(context, null);
    }

    public EffectSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Converts a horizontal drag distance into a progress change in proportion to the track
     * length, e.g. a 240px track, range 0..100 and dx 24px give +10. The result is clamped to
     * [rangeMin, rangeMax], and the listener call and redraw happen only when the value actually
     * changes.
     */
    private void updateProgressByDelta(float dx) {
        float rangeLength = trackEnd - trackStart;

        float progressRange = rangeMax - rangeMin;

        float progressDelta = (dx / rangeLength) * progressRange;

        float newProgress;
        if (progress + progressDelta < rangeMin) {
            newProgress = rangeMin;
        } else if (progress + progressDelta > rangeMax) {
            newProgress = rangeMax;
        } else {
            newProgress = progress + progressDelta;
        }

        if (newProgress != progress) {
            progress = newProgress;
            if (progressListener != null) {
                progressListener.onProgressChanged(progress);
            }
            invalidate();
        }
    }

    private float fractionOf(float min, float max, float value) {
        // An empty or inverted range, such as the default 0..0, places every value at the left end
        // instead of dividing by a non-positive width.
        if (min >= max) return 0f;
        return (value - min) / (max - min);
    }

    private boolean isTouchOnThumb(float touchX, float touchY) {
        // The hit box is the thumb's bounding square grown by 20dp on every side, so the thumb can
        // be grabbed without a precise touch.
        int clickHeightPx = DensityUtils.dpToPx(20.0f);
        return touchY >= centerY - thumbRadius - clickHeightPx && touchY <= centerY + thumbRadius + clickHeightPx
            && touchX >= thumbX - thumbRadius - clickHeightPx && touchX <= thumbX + thumbRadius + clickHeightPx;
    }

    private void initView() {
        // Dimensions come first because initTextPaint reads textSize.
        initDimensions();
        initPaints();
    }

    private void initTextPaint() {
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initMaskPaint() {
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(getResources().getColor(R.color.white));
    }

    private void initPaints() {
        initTrackPaint();
        initProgressPaint();
        initMaskPaint();
        initThumbPaint();
        initTextPaint();
    }

    private void initDimensions() {
        cornerRadius = DensityUtils.dpToPx(1.5f);
        textSize = getResources().getDimensionPixelSize(R.dimen.hil_dimen_16_dip);
        labelSpacing = getResources().getDimensionPixelSize(R.dimen.hil_dimen_7_dip);
        thumbRadius = DensityUtils.dpToPx(10.5f);
        maskRadius = getResources().getDimensionPixelSize(R.dimen.hil_dimen_3_dip);
        barHeight = getResources().getDimensionPixelSize(R.dimen.hil_dimen_3_dip);
        // The track center sits below the label: text size plus spacing plus the thumb radius, so
        // the top of the thumb meets the label area.
        centerY = textSize + labelSpacing + thumbRadius;
    }

    private void initTrackPaint() {
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(0x80FFFFFF);
    }

    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.bg_common_button_normal));
    }

    private void initThumbPaint() {
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getResources().getColor(R.color.white));
    }

    private void drawProgressText(Canvas canvas) {
        String progressText = "" + Math.round(progress);
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        // Using the text height as the baseline puts the top of the digits near the view's top
        // edge, above the thumb.
        float textY = textBounds.height();
        canvas.drawText(progressText, thumbX, textY, textPaint);
    }

    private void drawMaskCircle(Canvas canvas) {
        canvas.drawCircle(maskX, centerY, maskRadius, maskPaint);
    }

    private void drawActiveTrack(Canvas canvas) {
        // maskX is computed here and then read by drawMaskCircle, so this must run first.
        float maskRatio = fractionOf(rangeMin, rangeMax, maskValue);
        maskX = (trackEnd - trackStart) * maskRatio + thumbRadius;

        float progressRatio = fractionOf(rangeMin, rangeMax, progress);
        // The fill spans from the marker toward the thumb, e.g. range 0..100, marker 50 and
        // progress 30 on a 240px track give a width of 0.2*240=48, drawn from maskX-48 to maskX.
        float value = Math.abs(progressRatio - maskRatio);
        float rectWidth = (trackEnd - trackStart) * value;
        float rectLeft, rectRight;
        if (progress < maskValue) {
            rectRight = maskX;
            rectLeft = maskX - rectWidth;
        } else {
            rectLeft = maskX;
            rectRight = maskX + rectWidth;
        }
        fillRect.left = rectLeft;
        fillRect.right = rectRight;
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, progressPaint);

    }

    private void drawBackgroundTrack(Canvas canvas) {
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
    }

    private void drawThumb(Canvas canvas) {
        float ratio = fractionOf(rangeMin, rangeMax, progress);
        // trackStart equals thumbRadius, so ratio 0 puts the thumb center on the track's left end,
        // e.g. radius 30px, track length 240 and ratio 0.25 give x=90.
        thumbX = thumbRadius + (trackEnd - trackStart) * ratio;
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the fill sets maskX before the marker uses it, the thumb sets thumbX
        // before the label is centered on it, and later layers paint over earlier ones.
        drawBackgroundTrack(canvas);
        drawActiveTrack(canvas);
        drawMaskCircle(canvas);
        drawThumb(canvas);
        drawProgressText(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Insetting both ends by the thumb radius keeps the whole thumb inside the view at the
        // minimum and the maximum.
        trackStart = thumbRadius;
        trackTop = centerY - barHeight / 2;
        trackEnd = getWidth() - thumbRadius;
        trackBottom = centerY + barHeight / 2;
        trackRect.set(trackStart, trackTop, trackEnd, trackBottom);
        fillRect.set(trackStart, trackTop, trackEnd, trackBottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!consumeTouch) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Returning false on a down outside the thumb declines the gesture, so the view
                // receives no further move or up events for it.
                if (!isTouchOnThumb(lastTouchX, lastTouchY)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Progress moves by the change since the previous event, not since the down point,
                // so the thumb follows the finger step by step.
                float dx = event.getX() - lastTouchX;
                updateProgressByDelta(dx);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The release is reported even when the drag did not change the value.
                if (progressListener != null) {
                    progressListener.onProgressReleased(progress);
                }
                break;
        }
        return true;
    }

    /**
     * When this is false, every touch is passed on and the slider cannot be dragged.
     */
    public void setConsumeTouch(boolean consumeTouch) {
        this.consumeTouch = consumeTouch;
    }

    /**
     * Sets the reference point from which the fill is drawn. Like the other setters, it neither
     * redraws nor notifies the listener, and the value shows at the next draw.
     */
    public void setMaskValue(int maskValue) {
        this.maskValue = maskValue;
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * The value is not clamped to the range and is not reported to the listener.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRange(int min, int max) {
        this.rangeMin = min;
        this.rangeMax = max;
    }

    /**
     * onProgressChanged fires on each drag step that changes the value, and onProgressReleased
     * fires when the finger lifts.
     */
    public interface ProgressListener {

        void onProgressReleased(float progress);

        void onProgressChanged(float progress);

    }

}
