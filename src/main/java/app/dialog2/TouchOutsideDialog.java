/*
 * A Dialog that reports touches landing outside its window to an optional listener. onTouchEvent
 * tests each event against the window bounds widened by the touch slop, then always passes the
 * event on to the base Dialog handling.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchOutsideDialog extends Dialog {


    public TouchOutsideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Event coordinates are relative to the window, so anything left of or above minus slop, or
     * beyond width or height plus slop, counts as outside. Example: with slop 16 and width 300,
     * x=316 is inside and x=317 is outside.
     */
    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.listener != null && this.isTouchOutside(this.getContext(), event)) {
            this.listener.onOutsideTouch();
        }
        // Calling super keeps the normal Dialog handling, such as cancel on outside touch, after
        // the listener runs.
        return super.onTouchEvent(event);
    }

    private OnOutsideTouchListener listener;

    /**
     * 外部点击回调接口
     */
    public interface OnOutsideTouchListener {
        public void onOutsideTouch();
    }
}
