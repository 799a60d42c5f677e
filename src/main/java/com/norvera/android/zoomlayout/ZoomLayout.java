/*
 * Scales and pans every child the same way, by giving each one pivot (0, 0), the current scale and
 * the translation. A pinch goes from the ScaleGestureDetector to applyScale, a drag goes from the
 * GestureDetector's onScroll to the translation fields, and both paths end in applyTransform,
 * which clamps the translation before writing it to the children. setScale moves through the same
 * applyScale, either at once or frame by frame through a ValueAnimator. dispatchTouchEvent feeds
 * every event to both detectors before the normal dispatch, and taps and double taps are passed to
 * the listener lists.
 */
package com.norvera.android.zoomlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame whose content can be zoomed (pinch, or setScale) between minScale and maxScale and
 * panned while zoomed. Taps and double taps are reported to listeners with the touch position.
 */
public class ZoomLayout extends FrameLayout {

    /** Where a tap landed, in this layout's coordinates. */
    public static class TapInfo {
        private final float x;
        private final float y;

        TapInfo(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    public interface OnTapListener {
        boolean onTap(ZoomLayout view, TapInfo info);
    }

    public interface OnDoubleTapListener {
        boolean onDoubleTap(ZoomLayout view, TapInfo info);
    }

    /**
     * applyScale clamps to these bounds, but the setters do not re-clamp the current scale; a
     * changed bound takes effect at the next zoom.
     */
    private float minScale = 1f;
    private float maxScale = 3f;
    private float scale = 1f;
    /**
     * Offset of the children's top-left corner. After applyTransform it lies between width - width
     * * scale and 0, and the same holds vertically.
     */
    private float translateX;
    private float translateY;
    private boolean allowZoom = true;
    @Nullable
    private ValueAnimator animator;
    private final List<OnTapListener> tapListeners = new ArrayList<>();
    private final List<OnDoubleTapListener> doubleTapListeners = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomLayout(@NonNull Context context) {
        this(context, null);
    }

    public ZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!allowZoom) {
                    return false;
                }
                // The detector's factor is relative to the previous scale event, so it multiplies
                // the current scale: at scale 2 a factor of 1.1 asks for 2.2, which applyScale
                // then clamps.
                applyScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN lets the detector keep following the gesture, so it can
                // report the scroll, tap and double-tap callbacks.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean handled = false;
                // The loop runs over a copy so that a listener can add listeners while being
                // called. Every listener is called, and the tap counts as handled if any of them
                // returns true.
                for (OnTapListener listener : new ArrayList<>(tapListeners)) {
                    handled |= listener.onTap(ZoomLayout.this, new TapInfo(e.getX(), e.getY()));
                }
                return handled;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean handled = false;
                for (OnDoubleTapListener listener : new ArrayList<>(doubleTapListeners)) {
                    handled |= listener.onDoubleTap(ZoomLayout.this, new TapInfo(e.getX(), e.getY()));
                }
                return handled;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is refused at or below minScale, where the clamp in applyTransform would
                // leave no room to move anyway.
                if (scale <= minScale) {
                    return false;
                }
                // distanceX is the previous position minus the current one, so subtracting it
                // moves the content with the finger.
                translateX -= distanceX;
                translateY -= distanceY;
                applyTransform();
                return true;
            }
        });
    }

    public void addOnTapListener(OnTapListener listener) {
        tapListeners.add(listener);
    }

    public void addOnDoubleTapListener(OnDoubleTapListener listener) {
        doubleTapListeners.add(listener);
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
    }

    public float getScale() {
        return scale;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /** Zooms about the centre of the layout. */
    public void setScale(float scale, boolean animate) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f, animate);
    }

    /** Zooms so that the point (focusX, focusY) of the layout stays where it is. */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        // A running animation is cancelled first so that it cannot keep applying frames over the
        // new scale.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            applyScale(scale, focusX, focusY);
            return;
        }
        // Each frame calls applyScale with the same focus. Because applyScale works relative to
        // the scale in effect, each frame's factor is relative to the previous frame's scale.
        final float from = this.scale;
        animator = ValueAnimator.ofFloat(from, scale);
        animator.setDuration(250);
        animator.addUpdateListener(a -> applyScale((float) a.getAnimatedValue(), focusX, focusY));
        animator.start();
    }

    private void applyScale(float newScale, float focusX, float focusY) {
        newScale = Math.max(minScale, Math.min(maxScale, newScale));
        // For example, at scale 1 with translateX 0 and focusX 100, zooming to 2 gives factor 2
        // and translateX = 100 - 100 * 2 = -100. The content point at 100 then lands at -100 + 100
        // * 2 = 100, still under the focus.
        float factor = newScale / scale;
        // Content point under the focus: keep it under the focus after scaling.
        translateX = focusX - (focusX - translateX) * factor;
        translateY = focusY - (focusY - translateY) * factor;
        scale = newScale;
        applyTransform();
    }

    private void applyTransform() {
        // Keep the content covering the layout: no panning past its edges.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        translateX = Math.min(0f, Math.max(minX, translateX));
        translateY = Math.min(0f, Math.max(minY, translateY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A pivot of (0, 0) makes the translation the offset of the child's top-left corner,
            // which the formula in applyScale assumes.
            child.setPivotX(0f);
            child.setPivotY(0f);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(translateX);
            child.setTranslationY(translateY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-touch (pinch) and panning a zoomed view are taken from the children.
        if (allowZoom && ev.getPointerCount() > 1) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detectors see every event before the children do, so a pinch, a pan or a tap is
        // recognised even when a child consumes the event. Returning true claims the whole event
        // stream whatever the children answer.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }
}
