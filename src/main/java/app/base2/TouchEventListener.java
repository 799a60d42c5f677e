package app.base2;

import android.view.MotionEvent;

/**
 * Sees every touch event the activity dispatches, before its views do.
 */
public interface TouchEventListener {
    void dispatchTouchEvent(MotionEvent ev);
}
