/*
 * A Scroller that forces one fixed duration on every scroll animation of a ViewPager, once
 * injected into the pager's private scroller field.
 */
package obletix;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {

    /**
     * Duration in milliseconds used by both startScroll overloads until setScrollDuration changes
     * it.
     */
    private int scrollDuration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * Replaces ViewPager's private mScroller by reflection; if the field is missing or
     * inaccessible, the exception is only printed and the pager keeps its own scroller.
     */
    public void injectIntoPager(ViewPager viewPager) {
        try {
            final String fieldName = "mScroller";
            Field scroller = ViewPager.class.getDeclaredField(fieldName);
            scroller.setAccessible(true);
            scroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the duration used for every scroll, replacing any requested duration
     */
    public void setScrollDuration(int duration){
        scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
