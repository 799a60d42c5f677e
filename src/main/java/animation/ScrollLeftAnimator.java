/*
 * Moves the target view out through its bottom offset, as ViewUtil reads and writes it. The start
 * value is the current bottom offset. The end value is minus the larger of the view's laid-out
 * height and the height ViewMeasurer reports, and both heights are logged. Each animated value is
 * truncated to an int before it is applied.
 */
package animation;

import android.view.View;

import androidx.annotation.NonNull;

import app.util2.FileLogger;
import app.util2.ViewUtil;

import behavior.Behavior.ExecuteParams;
import behavior.FloatAnimationBehavior;

import java.util.Objects;

/**
 * 左移消失动画的实现类
 */
public class ScrollLeftAnimator extends FloatAnimationBehavior {

    /**
     * 目标view
     */
    private View targetView;

    /**
     * 左移消失动画的实现类
     *
     * @param targetView    要执行动画效果的view
     * @param executeParams 动画执行参数
     */
    public ScrollLeftAnimator(View targetView, @NonNull ExecuteParams executeParams) {
        super(executeParams);
        Objects.requireNonNull(targetView, "targetView is null");
        this.targetView = targetView;
    }

    @Override
    protected float getStartValue() {
        if (targetView != null) {
            return ViewUtil.getBottomOffset(targetView);
        }
        return 0f;
    }

    @Override
    protected float getEndValue() {
        if (targetView != null) {
            // 获取view要移动的距离(高度)
            int viewHeight = targetView.getHeight();
            int viewMeasuredHeight = ViewMeasurer.getMeasuredHeight(targetView);
            FileLogger.debug(tag, "getFloatEndValue viewHeight=" + viewHeight + ",viewMeasuredHeight=" + viewMeasuredHeight);
            // Taking the larger height keeps the end offset far enough even when one source is
            // smaller. Before layout, getHeight is 0, so with a measured height of 120 the end
            // value is still -120.
            int startOffset = Math.max(viewHeight, viewMeasuredHeight);
            // 结束时, 应该在边界之外, 所以这里返回区域负偏移量(负的高度)
            return -startOffset;
        }
        return 0f;
    }

    @Override
    protected void applyFloat(float value) {
        // 移动view的位置
        if (targetView != null) {
            // The (int) cast truncates toward zero, so an animated -59.8 sets a bottom offset of
            // -59.
            ViewUtil.setBottomOffset(targetView, (int) value);
        }
    }
}
