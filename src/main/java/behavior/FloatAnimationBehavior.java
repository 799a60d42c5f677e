/*
 * Specializes AnimationBehavior to float values: each run animates from getStartValue to
 * getEndValue, an instant run applies getEndValue, and every value reaches the subclass through
 * applyFloat.
 */
package behavior;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

public abstract class FloatAnimationBehavior extends AnimationBehavior {
    public FloatAnimationBehavior(@NonNull ExecuteParams params) {
        super(params);
    }

    @Override
    protected final ValueAnimator createAnimator() {
        return ValueAnimator.ofFloat(getStartValue(), getEndValue());
    }

    @Override
    protected final Object getTargetValue() {
        return getEndValue();
    }

    /**
     * 获取动画的结束值
     */
    protected abstract float getEndValue();

    protected abstract float getStartValue();

    protected abstract void applyFloat(float value);

    @Override
    protected final void applyValue(Object value) {
        // Values from ofFloat arrive boxed as Float and are unboxed here.
        applyFloat((Float) value);
    }
}
