/*
 * ConstraintLayout that reports a click when a touch lifts close to where it went down.
 * onTouchEvent stores the down position and compares the lift position against the system touch
 * slop. It calls the CheckClickListener only when both offsets stay under the slop.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 可正确检出触摸事件为 单击动作 的ConstraintLayout
 */
public class CheckClickConstraintLayout extends ConstraintLayout {

    private float downX;
    private float downY;
    private CheckClickListener clickListener;
    private float touchSlop;

    public CheckClickConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    public CheckClickConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckClickConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down keeps the later events of the gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float xDiff = Math.abs(event.getX() - downX);
                float yDiff = Math.abs(event.getY() - downY);
                // With a slop of 8, a lift 5 px right and 3 px down counts as a click, while a
                // drift of 10 px on either axis does not.
                if (xDiff < touchSlop && yDiff < touchSlop) {
                    if (clickListener != null) clickListener.onCheckClick();
                }
                break;
        }
        // Every event is consumed, including cancel, which never produces a click.
        return true;
    }

    public void setOnCheckClickListener(CheckClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CheckClickListener {
        void onCheckClick();
    }
}
