package wheel2;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * 滚轮惯性滚动任务对象
 */
public final class WheelFlingTask extends TimerTask {
    private final WheelView wheelView;

    private final float initialVelocity;

    private float velocity;

    /**
     * 构造函数
     *
     * @param wheelView 滚轮视图对象
     * @param velocity  初始滚动速度
     */
    public WheelFlingTask(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        this.initialVelocity = velocity;
        // Integer.MAX_VALUE marks that the first run has not yet set velocity.
        this.velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            // Clamp to ±2000; for example, 3500 starts at 2000 and -150 stays -150.
            if (Math.abs(initialVelocity) > 2000F) {
                velocity = initialVelocity > 0 ? 2000F : -2000F;
            } else {
                velocity = initialVelocity;
            }
        }
        // Within 20 of zero the fling ends: cancelFuture() is called and message 2000 is posted.
        if (Math.abs(velocity) >= 0F && Math.abs(velocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // Moves a hundredth of the velocity per tick, so 2000 moves 20. It is subtracted, so
        // positive velocity lowers totalScrollY.
        int y = (int) (velocity / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - y);
        // When isLoop() is false, scrolling is bounded by the first and last item. Within a quarter
        // item of an edge, the limit becomes the position before this step, so the wheel stays
        // there.
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            if (wheelView.getTotalScrollY() - itemHeight * 0.25D < top) {
                top = wheelView.getTotalScrollY() + y;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25D > bottom) {
                bottom = wheelView.getTotalScrollY() + y;
            }

            if (wheelView.getTotalScrollY() <= top) {
                velocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                velocity = -40F;
            }
        }
        // Decays by 20 per tick toward zero; starting from 2000, the fling moves for 99 ticks.
        if (velocity < 0.0F) velocity += 20F;
        else velocity -= 20F;
        wheelView.getHandler().sendEmptyMessage(1000);
    }
}
