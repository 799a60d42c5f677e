package ui;

import android.view.MotionEvent;

/**
 * Sees each touch event an activity dispatches, before the activity handles it.
 */
public interface TouchListener {
    boolean dispatchTouchEvent(MotionEvent ev);
}
