/*
 * Fades the target view out by giving the FloatAnimationBehavior base an alpha range from 1 to 0
 * and writing each value it receives to View.setAlpha. A null view is rejected with a
 * NullPointerException in the constructor.
 */
package animation;

import android.view.View;

import androidx.annotation.NonNull;

import behavior.Behavior.ExecuteParams;
import behavior.FloatAnimationBehavior;

import java.util.Objects;

/**
 * 渐隐显示动画的实现类
 * <p>
 * 利用{@link View#setAlpha(float)}绘制view的透明度
 */
public class FadeOutAnimator extends FloatAnimationBehavior {

    /**
     * 目标view
     */
    private View targetView;

    /**
     * 渐隐显示动画的实现类
     *
     * @param targetView          目标view
     * @param executeParams       执行参数
     */
    public FadeOutAnimator(View targetView, @NonNull ExecuteParams executeParams) {
        super(executeParams);
        Objects.requireNonNull(targetView, "targetView is null");
        this.targetView = targetView;
    }

    @Override
    protected float getStartValue() {
        return 1f;
    }

    @Override
    protected float getEndValue() {
        return 0f;
    }

    @Override
    protected void applyFloat(float value) {
        // 绘制view的透明度
        if (targetView != null) {
            // Alpha runs from 1 (opaque) down to 0 (fully transparent), so a value of 0.25 leaves
            // the view mostly see-through.
            targetView.setAlpha(value);
        }
    }
}
