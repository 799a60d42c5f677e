/*
 * Moves the target view out through its right offset, as ViewUtil reads and writes it. The start
 * value is the current right offset, and the end value is minus the width that ViewMeasurer
 * reports. Each animated value is truncated to an int before it is applied.
 */
package animation;

import android.view.View;

import androidx.annotation.NonNull;

import app.util2.ViewUtil;

import behavior.Behavior.ExecuteParams;
import behavior.FloatAnimationBehavior;

import java.util.Objects;

/**
 * 右移消失动画的实现类
 */
public class ScrollRightAnimator extends FloatAnimationBehavior {

    /**
     * 目标view
     */
    private View targetView;

    /**
     * 右移消失动画的实现类
     *
     * @param targetView    要执行动画效果的view
     * @param executeParams 动画执行参数
     */
    public ScrollRightAnimator(View targetView, @NonNull ExecuteParams executeParams) {
        super(executeParams);
        Objects.requireNonNull(targetView, "targetView is null");
        this.targetView = targetView;
    }

    @Override
    protected float getStartValue() {
        if (targetView != null) {
            // The start is read when the base class asks for it, not in the constructor, so it
            // reflects the offset at that moment.
            return ViewUtil.getRightOffset(targetView);
        }
        return 0f;
    }

    @Override
    protected float getEndValue() {
        if (targetView != null) {
            // 获取view要移动的距离(宽度)
            int startOffset = ViewMeasurer.getMeasuredWidth(targetView);
            // 结束时, 应该在边界之外, 所以这里返回区域负偏移量(负的宽度)
            return -startOffset;
        }
        return 0f;
    }

    @Override
    protected void applyFloat(float value) {
        // 移动view的位置
        if (targetView != null) {
            // With a start offset of 0 and a measured width of 300, the offset runs from 0 to
            // -300. The (int) cast turns -150.6 into -150.
            ViewUtil.setRightOffset(targetView, (int) value);
        }
    }
}
