/*
 * Controls the layout width through the layout params: setWidthAnimated steps a ValueAnimator from
 * the current width to the target, with applyWidth on each frame, while setWidthImmediate applies
 * the target once. Both cancel the animator held in the one field first, so at most one animation
 * runs. It is also cancelled on detach.
 */
package com.telnevio.core.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * LinearLayout whose width can be changed at once or animated, e.g. to collapse it to 0.
 */
public class AnimatedWidthLinearLayout extends LinearLayout {
    @Nullable
    private ValueAnimator widthAnimator;

    public AnimatedWidthLinearLayout(Context context) {
        super(context);
    }

    public AnimatedWidthLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedWidthLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Animates from the current width to the given one; a running animation is cancelled first.
     */
    public void setWidthAnimated(int width, long durationMs) {
        cancelAnimation();
        int from = getCurrentWidth();
        // When the width is already the target, nothing is started; the earlier animation has
        // still been cancelled.
        if (from == width) {
            return;
        }
        widthAnimator = ValueAnimator.ofInt(from, width);
        widthAnimator.setDuration(durationMs);
        widthAnimator.addUpdateListener(animation -> applyWidth((int) animation.getAnimatedValue()));
        widthAnimator.start();
    }

    /**
     * Sets the width at once, cancelling any running animation.
     */
    public void setWidthImmediate(int width) {
        cancelAnimation();
        applyWidth(width);
    }

    private int getCurrentWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only an explicit width of 0 or more is read from the params. MATCH_PARENT and
        // WRAP_CONTENT are negative, so the measured width is used: a wrap_content layout measured
        // at 240 animates from 240.
        if (params != null && params.width >= 0) {
            return params.width;
        }
        return getWidth();
    }

    private void applyWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // With no params yet, new ones are created with the given width and a wrap_content
            // height.
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        setLayoutParams(params);
    }

    private void cancelAnimation() {
        if (widthAnimator != null) {
            widthAnimator.cancel();
            widthAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the animator from setting layout params on a view that has
        // left the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
