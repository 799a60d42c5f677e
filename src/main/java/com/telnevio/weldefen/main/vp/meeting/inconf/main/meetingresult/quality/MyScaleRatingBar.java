/*
 * A ScaleRatingBar that hands each touch event to an optional listener after its own handling. It
 * returns the superclass result unchanged, so the listener can observe events but never consume
 * them or change how the bar reacts.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.quality;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.willy.ratingbar.ScaleRatingBar;

// 自定义评分控件: 将触摸事件转发给外部监听
public class MyScaleRatingBar extends ScaleRatingBar {

    public MyScaleRatingBar(Context context) {
        super(context);
    }

    public MyScaleRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScaleRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 供外部实现自定义功能(如需要捕获action_up)
    public interface TouchListener {

        void onTouchEvent(MotionEvent event);
    }
    /**
     * Null until set; events then go only to the bar's own handling.
     */
    private TouchListener touchListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first so that any rating it updates from this event is in place
        // before the listener sees the event.
        boolean ret = super.onTouchEvent(event);
        if (touchListener != null) {
            touchListener.onTouchEvent(event);
        }
        return ret;
    }

    // 由外部指定特定点击的自定义动作
    public void setMyTouchEventListener(TouchListener listener) {
        touchListener = listener;
    }
}
