package com.telnevio.weldefen.main.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Provides support for zoomable photos. The problem is a weird error
 * "pointerIndex out of range" inside PhotoView library. So what we do here:
 * we extend ViewPager and catch that exception.
 */
public class HackyViewPager extends ViewPager {
	
    private boolean scrollable = true;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, every touch is intercepted and swallowed by onTouchEvent.
        // This blocks both paging and the child's gestures.
        if(!scrollable){
        	return true;
        }
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child view.
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!scrollable){
        	return true;
        }
		return super.onTouchEvent(event);
	}

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
