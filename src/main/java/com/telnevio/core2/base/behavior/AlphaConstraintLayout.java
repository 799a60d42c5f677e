/*
 * ConstraintLayout that stops handling touches while it is fully transparent and otherwise
 * dispatches them as usual.
 */
package com.telnevio.core2.base.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class AlphaConstraintLayout extends ConstraintLayout {

    public AlphaConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public AlphaConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only an alpha of exactly 0 blocks touches. Returning false leaves the event unconsumed
        // by this layout and all its children, while even 0.01f goes through normal dispatch.
        if (getAlpha() == 0f)
            return false;
        return super.dispatchTouchEvent(ev);
    }
}
