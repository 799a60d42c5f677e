/*
 * Plays the exit of a built image transition, then finishes the activity. Its params come from
 * TransitionBuilder.start, and the interpolator defaults to decelerate.
 */
package app.transition;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.animation.DecelerateInterpolator;

import transition.ImageTransition;
import transition.TransitionParams;

public class TransitionRunner {
    private final TransitionParams params;
    private TimeInterpolator interpolator;
    private Animator.AnimatorListener listener;

    public TransitionRunner(TransitionParams params) {
        this.params = params;
    }

    public void finishWithTransition(final Activity activity) {
        if (interpolator == null) {
            interpolator = new DecelerateInterpolator();
        }
        ImageTransition.runExitAnimation(params, 
                interpolator, 
                new Runnable() {
                    @Override
                    public void run() {
                        // This runnable, passed to runExitAnimation, finishes the activity, and
                        // zero transition ids then suppress the system's closing animation.
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }, 
                listener
        );
    }
}
