/*
 * Draws a rotating 12-spoke spinner. Each spoke is a capsule path, rebuilt only when the bounds
 * change, and is drawn with a rising alpha. An infinite ValueAnimator drives the rotation in
 * 30-degree steps, and start and stop attach and detach this drawable as its update listener.
 */
package app.ui.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class SpinnerDrawable extends BasePaintDrawable implements Animatable,
        ValueAnimator.AnimatorUpdateListener {

    protected int lastWidth = 0;
    protected int lastHeight = 0;
    protected Path dotPath;

    protected int rotationAngle = 0;

    protected ValueAnimator animator;

    public SpinnerDrawable() {
        dotPath = new Path();
        // Values run from 30 to 3600 linearly, with the default interpolator set to null, over 10
        // seconds and restart forever: 120 steps of 30 degrees, or 12 steps a second.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();

        int width = bounds.width();
        int height = bounds.height();

        // The spoke radius is width / 22, at least 1. For width 44 the radius is 2, and the
        // capsule spans x 32 to 44 at mid-height.
        float radius = Math.max(1, (float) width / 22);
        // The path is cached and rebuilt only when the size changes.
        if (lastWidth != width || lastHeight != height) {
            dotPath.reset();
            dotPath.addCircle(width - radius, height / 2.0f, radius, Path.Direction.CW);
            dotPath.addRect(width - 5 * radius, height / 2.0f - radius, width - radius,
                    height / 2.0f + radius, Path.Direction.CW);
            dotPath.addCircle(width - 5 * radius, height / 2.0f, radius, Path.Direction.CW);

            lastWidth = width;
            lastHeight = height;
        }

        canvas.save();

        canvas.rotate(rotationAngle, width / 2.0f, height / 2.0f);
        for (int i = 0; i < 12; i++) {
            // Alpha rises from 85 at i = 0 by 17 per spoke and is clamped to 255 from i = 10.
            paint.setAlpha(Math.min(255, (i + 5) * 17));
            // Each spoke turns a further 30 degrees, so 12 spokes cover the full circle.
            canvas.rotate(30.f, width / 2.0f, height / 2.0f);
            canvas.drawPath(dotPath, paint);
        }

        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // Integer division snaps to multiples of 30; for example, 47 gives 30 and 89 gives 60.
        rotationAngle = value / 30 * 30;

        invalidateSelf();
    }

    @Override
    public void start() {
        // Returning early keeps the listener from being added twice.
        if (animator.isRunning()) return;

        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void stop() {
        if (!animator.isRunning()) return;

        // Listeners are removed before cancel, so no further updates or callbacks reach this
        // drawable.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
    }
}
