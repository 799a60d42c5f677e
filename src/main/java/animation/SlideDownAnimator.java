/*
 * Brings the target view in through its top offset. It starts at minus the height ViewMeasurer
 * reports and ends at the top offset recorded when the animator was built. ViewUtil reads and
 * writes the offset, and each animated value is truncated to an int.
 */
package animation;

import android.view.View;

import androidx.annotation.NonNull;

import app.util2.ViewUtil;

import behavior.Behavior.ExecuteParams;
import behavior.FloatAnimationBehavior;

import java.util.Objects;

/**
 * 下移显示动画的实现类
 */
public class SlideDownAnimator extends FloatAnimationBehavior {

    /**
     * 目标view
     */
    private View targetView;

    /**
     * view原本的偏移量, 动画结束时恢复到该值
     */
    private int startOffset;

    /**
     * 下移显示动画的实现类
     *
     * @param targetView    要执行动画效果的view
     * @param executeParams 动画执行参数
     */
    public SlideDownAnimator(View targetView, @NonNull ExecuteParams executeParams) {
        super(executeParams);
        Objects.requireNonNull(targetView, "targetView is null");
        // The constructor records the offset only after super(executeParams) returns, so it is not
        // yet set if the base class reads getEndValue during construction.
        this.targetView = targetView;
        // 记录view当前的偏移量
        this.startOffset = ViewUtil.getTopOffset(targetView);
    }

    @Override
    protected float getStartValue() {
        // 开始时, 应该在边界之外, 所以这里返回区域负偏移量(负的高度)
        if (targetView != null) {
            return -ViewMeasurer.getMeasuredHeight(targetView);
        }
        return 0f;
    }

    @Override
    protected float getEndValue() {
        // With a measured height of 150 and a recorded top offset of 20, the offset runs from -150
        // to 20. The view ends where it stood when the animator was created, whatever the offset
        // is when the animation starts.
        return startOffset;
    }

    @Override
    protected void applyFloat(float value) {
        // 移动view的位置
        if (targetView != null) {
            ViewUtil.setTopOffset(targetView, (int) value);
        }
    }
}
