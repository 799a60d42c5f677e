/*
 * Slides one view horizontally between a parked position a full screen width to the right and its
 * place on screen, using two lazily built 200 ms translationX animators. slideEnter and slideLeft
 * each start their own animator and cancel the other, and the listener's onEntered or onLeft fires
 * when a slide ends unless the opposite slide has started by then.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import app.util2.DisplayUtils;
import app.util2.FileLogger;

public class ViewSlideController {

    @NonNull
    private final View view;
    @NonNull
    private final SlideListener listener;
    private ObjectAnimator slideEnterAnimator;
    private ObjectAnimator slideLeftAnimator;
    /**
     * Screen width read once at construction; it is both the parked translation and the far end of
     * both animations.
     */
    private final int offsetX;

    public ViewSlideController(@NonNull View view, @NonNull SlideListener listener) {
        this.view = view;
        this.listener = listener;
        this.offsetX = DisplayUtils.getScreenWidth(view.getContext());
        // The view starts parked off screen to the right, e.g. at 1080 on a screen 1080 wide,
        // before any slide runs.
        this.view.setTranslationX(offsetX);
    }

    public void slideEnter() {
        FileLogger.debug("ViewSlideController", "slideEnterWithAnim");
        cancelEnterAnimation();

        if (slideEnterAnimator == null) {
            // Always runs from offsetX to 0, whatever the view's current translation.
            slideEnterAnimator = ObjectAnimator.ofFloat(view, "translationX", offsetX, 0);
            slideEnterAnimator.setDuration(200);
            slideEnterAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    // Android calls onAnimationEnd after a cancel as well, so a cancelled enter
                    // still reports onEntered, unless a left slide has taken over.
                    if (slideLeftAnimator == null || !slideLeftAnimator.isStarted()) {
                        listener.onEntered();
                    }
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
        }
        // The enter animator starts before the left one is cancelled, so the cancelled left
        // slide's onAnimationEnd sees the enter animator started and does not report onLeft.
        slideEnterAnimator.start();
        cancelLeftAnimation();
    }

    public void cancelEnterAnimation() {
        FileLogger.debug("ViewSlideController", "cancelSlideEnterWithAnim");
        if (slideEnterAnimator != null && slideEnterAnimator.isRunning()) {
            slideEnterAnimator.cancel();
        }
    }

    public void slideLeft() {
        FileLogger.debug("ViewSlideController", "slideLeftWithAnim");
        cancelLeftAnimation();

        if (slideLeftAnimator == null) {
            // The animation always starts from 0, and onLeft also fires if this slide is
            // cancelled, unless an enter slide has taken over.
            slideLeftAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, offsetX);
            slideLeftAnimator.setDuration(200);
            slideLeftAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {}

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    if (slideEnterAnimator == null || !slideEnterAnimator.isStarted()) {
                        listener.onLeft();
                    }
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {}

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {}
            });
        }
        // The left animator starts before the enter one is cancelled, so the cancelled enter
        // slide's onAnimationEnd sees this one started and does not report onEntered.
        slideLeftAnimator.start();
        cancelEnterAnimation();
    }

    public void cancelLeftAnimation() {
        FileLogger.debug("ViewSlideController", "cancelSlideLeftWithAnim");
        if (slideLeftAnimator != null && slideLeftAnimator.isRunning()) {
            slideLeftAnimator.cancel();
        }
    }

    public interface SlideListener {
        void onLeft();
        void onEntered();
    }
}
