/*
 * Builds the entering image transition on the started activity from the extras ActivityLauncher
 * put in its intent. Configure with from(intent), setStartView, and optionally an end view,
 * duration (default 300) and interpolator, then call start(). start() hands everything to
 * ImageTransition and wraps the resulting params in a TransitionRunner, which later plays the
 * exit.
 */
package app.transition;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import transition.ImageTransition;
import transition.TransitionParams;

public class TransitionBuilder {
    private final Intent intent;
    private int duration = 300;
    private TimeInterpolator interpolator;
    private View endView;
    private Animator.AnimatorListener listener;
    private View startView;

    private TransitionBuilder(Intent intent) {
        this.intent = intent;
    }

    public static TransitionBuilder from(Intent intent) {
        return new TransitionBuilder(intent);
    }

    public TransitionBuilder setEndView(View view) {
        this.endView = view;
        return this;
    }

    public TransitionBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public TransitionBuilder setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public TransitionRunner start(Bundle savedInstanceState) {
        // Defaults to a decelerating curve when none was set.
        if (interpolator == null) {
            interpolator = new DecelerateInterpolator();
        }
        // setStartView must be called before start, or this throws NullPointerException.
        Context context = startView.getContext();
        Bundle bundle = intent.getExtras();
        // Without extras there is no transition data; callers must handle the null result.
        if (bundle == null) {
            return null;
        }
        TransitionParams transitionParams = ImageTransition.buildTransition(
                context, startView, bundle, savedInstanceState, duration, interpolator, listener, endView);
        return new TransitionRunner(transitionParams);
    }

    public TransitionBuilder setStartView(View view) {
        this.startView = view;
        return this;
    }
}
