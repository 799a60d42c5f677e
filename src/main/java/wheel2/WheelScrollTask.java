/*
 * Timer task that moves a WheelView's scroll offset in shrinking steps. Each run moves by a tenth
 * of the remaining amount (at least 1 in its direction), posts a redraw and subtracts the step. It
 * stops when the remainder is 1 or less, or when a non-looping wheel reaches its first or last
 * item; it then cancels the future and posts message 3000.
 */
package wheel2;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * 滚轮滚动任务
 */
public final class WheelScrollTask extends TimerTask {
    /**
     * 所属滚轮视图
     */
    private final WheelView wheelView;

    /**
     * Total offset to move; currentVelocity holds the part still left.
     */
    private int velocity;
    private int currentVelocity;

    public WheelScrollTask(WheelView wheelView, int velocity) {
        this.wheelView = wheelView;
        this.velocity = velocity;
        // Integer.MAX_VALUE marks a task that has not run yet, so the first run copies velocity
        // in.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            currentVelocity = velocity;
        }
        // Example: 25 gives step 2 (2.5 truncated), leaving 23. Once the remainder falls to 9, 0.9
        // truncates to 0, so the step becomes 1 and the remainder counts down by 1 until it
        // reaches 1. Negative amounts mirror this with -1.
        int value = (int) (currentVelocity * 0.1f);
        step = value;
        if (value == 0) {
            if (currentVelocity < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }
        // Finished once within 1: cancelFuture() runs and message 3000 is posted.
        if (Math.abs(currentVelocity) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
            // When isLoop() is false, a step reaching the first or last item boundary is undone and the
            // scroll ends.
            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float top = (-wheelView.getInitPosition()) * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
                // The boundary check runs after the move, and the step is undone, so the offset is
                // left at its last position inside top and bottom.
                if ( wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom ) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelFuture();
                    wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }
            wheelView.getHandler().sendEmptyMessage(1000);
            // Subtracting a step of the same sign moves the remainder toward zero for both scroll
            // directions.
            currentVelocity -= step;
        }
    }

    private int step = 0;
}
