/*
 * Works as a LinearLayoutManager whose scrolling can be switched off. While scrollEnabled is
 * false, both can-scroll checks return false; otherwise they keep the base class answer, which
 * depends on the orientation.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollEnabledLayoutManager extends LinearLayoutManager {

    /**
     * 设置Recycler是否可以再横向或纵向滑动
     */
    private boolean scrollEnabled = true;

    public ScrollEnabledLayoutManager(Context context) {
        super(context);
    }

    public ScrollEnabledLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollEnabledLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    /**
     * Read on every call to the can-scroll checks, so the change applies to the next check.
     */
    public void setScrollEnabled(boolean scroll) {
        scrollEnabled = scroll;
    }

}
