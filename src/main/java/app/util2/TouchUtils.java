/*
 * Checks a touch event against the window rectangles of a view and any extra views; it returns
 * false as soon as the touch falls inside one and true when it misses them all.
 */
package app.util2;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchUtils {

    /**
     * 判断点击的位置是否不在任何一个视图之内
     */
    public static boolean isTouchInsideViews(View v, MotionEvent event, List<View> views) {
        List<View> allViews = new ArrayList<View>();
        allViews.add(v);
        if (CollectionUtils.isListNotEmpty(views)) {
            allViews.addAll(views);
        }
        for (View view : allViews) {
            // Null entries, including a null v, are skipped.
            if (view == null) {
                continue;
            } else {
                int[] leftTop = {0, 0};
                //获取视图当前的location位置
                view.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + view.getHeight();
                int right = left + view.getWidth();
                // Bounds are exclusive: a view at left 100 with width 50 matches only an x
                // strictly between 100 and 150.
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                    return false;
                }
            }
        }

        return true;
    }
}
