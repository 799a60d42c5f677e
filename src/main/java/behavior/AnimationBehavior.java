/*
 * Drives one effect either as a ValueAnimator run or as a single instant jump to its target value,
 * reporting start, end, skip and cancel to one Callback2. execute first refuses released or
 * running instances and then picks the path from ExecuteParams.animated. Subclasses supply the
 * animator, the target value and how a value is applied. Each animated run gets a fresh animator
 * from createAnimator and attaches the shared listeners, which forward every frame to applyValue
 * and detach once the run ends or is cancelled; release cancels any run and blocks execution for
 * good.
 */
package behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.util2.FileLogger;

public abstract class AnimationBehavior implements Behavior {
    /**
     * Runtime simple name of the concrete subclass, used as the log tag.
     */
    protected String tag = getClass().getSimpleName();
    private Callback2 callback;
    private ExecuteParams params;
    private ValueAnimator animator;
    /**
     * Set by release and never cleared; while true, execute only reports onSkip and isRunning
     * reports false.
     */
    private boolean released;

    public AnimationBehavior(@NonNull ExecuteParams params) {
        Objects.requireNonNull(params, "executeParams is null");
        this.params = params;
    }

    /**
     * 使用动画开始执行效果
     */
    private void startAnimation() {
        // Holds the latest run's animator, or null when none was created for this run.
        animator = createAnimator();

        if (animator == null) {
            FileLogger.error(tag, "executeByAnimation mValueAnimator is null");
            if (this.callback != null) {
                this.callback.onSkip();
            }
            return;
        }

        animator.setDuration(params.duration);
        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * 瞬间执行效果
     */
    private void executeInstantly() {
        if (callback != null) {
            callback.onStart();
        }

        // The whole run happens synchronously inside execute: onStart, one applyValue with the end
        // value, then onEnd.
        applyValue(getTargetValue());

        if (callback != null) {
            callback.onEnd();
        }
    }

    @Override
    public Behavior setCallback(Callback2 callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Behavior add(Behavior behavior) {
        // A leaf effect has no children: this returns null, so calls cannot be chained on the
        // result.
        return null;
    }

    @Override
    public final boolean isRunning() {
        if (isReleased()) {
            FileLogger.warn(tag, "isAnimationRunning, when behavior released");
            return false;
        }

        return animator != null && animator.isRunning();
    }

    @Override
    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void execute() {
        if (isReleased()) {
            FileLogger.warn(tag, "execute failed, when behavior released");
            if (this.callback != null) {
                this.callback.onSkip();
            }
            return;
        }

        // A second execute during a run does not restart it; the caller gets onSkip instead.
        if (isRunning()) {
            FileLogger.debug(tag, "execute failed, when is animation running");
            if (this.callback != null) {
                this.callback.onSkip();
            }
            return;
        }

        if (params.animated) {
            startAnimation();
        } else {
            executeInstantly();
        }
    }

    /**
     * 创建动画
     */
    protected abstract ValueAnimator createAnimator();

    /**
     * 获取目标值（即结束值）
     */
    protected abstract Object getTargetValue();

    /**
     * 应用属性值
     */
    protected abstract void applyValue(Object value);

    @Override
    public void release() {
        FileLogger.debug(tag, "release");
        // A running animation is cancelled here, so its callback receives onCancel before the
        // instance becomes unusable.
        cancel();
        released = true;
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object value = animation.getAnimatedValue();
            applyValue(value);
        }
    };

    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);

            if (callback != null) {
                callback.onCancel();
            }

            // Both listeners are detached from the finished animator, so it no longer reaches
            // applyValue or the callback.
            if (animator != null) {
                animation.removeListener(this);
                ((ValueAnimator) animation).removeUpdateListener(updateListener);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (callback != null) {
                callback.onEnd();
            }

            if (animator != null) {
                animation.removeListener(this);
                ((ValueAnimator) animation).removeUpdateListener(updateListener);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            if (callback != null) {
                callback.onStart();
            }
        }
    };
}
