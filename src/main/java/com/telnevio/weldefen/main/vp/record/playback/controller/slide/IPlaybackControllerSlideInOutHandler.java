/*
 * Defines the contract for showing and hiding playback controller views. Callers register each
 * view with the Direction it animates along, plus one view whose taps toggle the controller and
 * clickable views that hold the auto-hide timer. State changes are reported through StateListener,
 * and SlideTarget pairs a Direction with its view.
 */
package com.telnevio.weldefen.main.vp.record.playback.controller.slide;

import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.core2.base.behavior.base.BehaviorState;

public interface IPlaybackControllerSlideInOutHandler {

    enum Direction {

        LEFT,

        TOP,

        RIGHT,

        BOTTOM,

        FADE_IN_OUT
    }

    interface StateListener {

        void onStateChanged(BehaviorState state);
    }

    class SlideTarget {

        private Direction direction;

        private View view;

        public SlideTarget(@NonNull Direction direction, @NonNull View view) {
            this.direction = direction;
            this.view = view;
        }

        public Direction getDirection() {
            return direction;
        }

        public View getView() {
            return view;
        }
    }

    void addSlideTarget(@NonNull SlideTarget slideTarget);

    void setTouchView(View v);

    void addClickableView(@NonNull View v);
}
