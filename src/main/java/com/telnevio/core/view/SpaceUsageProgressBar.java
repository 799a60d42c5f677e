/*
 * Draws a horizontal capsule: a full-width track, then a fill from the left whose length is the
 * fraction set through setProgressWithColor, which stores the fraction and colour and requests a
 * redraw. Both shapes share one Paint and one RectF, which are reused on every draw, and both fit
 * inside the padding.
 */
package com.telnevio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * A flat bar with rounded ends showing a used fraction (0 to 1) in a given colour over a light
 * track.
 */
public class SpaceUsageProgressBar extends View {

    private static final int TRACK_COLOR = Color.parseColor("#EEEEEE");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    @ColorInt
    private int progressColor = Color.BLUE;

    public SpaceUsageProgressBar(Context context) {
        this(context, null);
    }

    public SpaceUsageProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress the used fraction; values outside 0..1 are clamped
     */
    public void setProgressWithColor(float progress, @ColorInt int color) {
        // Clamping keeps the fill within the track: 1.7 becomes 1, and -0.2 becomes 0, which then
        // skips drawing the fill.
        this.progress = Math.max(0f, Math.min(1f, progress));
        this.progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view laid out with no room inside its padding draws nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the inner height gives fully round ends.
        float radius = height / 2f;
        rect.set(left, top, left + width, top + height);
        paint.setColor(TRACK_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress > 0f) {
            // The fill is never narrower than the height, so a small fraction still shows as a
            // round dot: with width 200, height 10 and progress 0.02, the fill would be 4 wide but
            // is drawn 10 wide.
            rect.set(left, top, left + Math.max(height, width * progress), top + height);
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
