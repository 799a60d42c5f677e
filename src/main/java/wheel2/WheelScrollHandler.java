/*
 * Handler that turns the message codes posted by the wheel timer tasks into WheelView calls on the
 * thread whose looper it was created on. It fires the selection callback, starts a fling smooth
 * scroll, or redraws; any other code is ignored.
 */
package wheel2;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

/**
 * 滚轮滚动处理器
 */
public final class WheelScrollHandler extends Handler {
    private final WheelView wheelView;

    public WheelScrollHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * 消息处理器
     */
    @Override
    public final void handleMessage(Message msg) {
        // 1000: 重绘, 2000: 按 FLING 动作滚动, 3000: 滚动结束
        switch (msg.what) {
            case 3000 -> wheelView.onItemSelected();
            case 2000 -> wheelView.smoothScroll(WheelView.ACTION.FLING);
            case 1000 -> wheelView.invalidate();
        }
    }
}
