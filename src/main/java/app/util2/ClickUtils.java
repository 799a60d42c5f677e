/*
 * Debounces clicks, either against one timestamp shared by the whole process or against a
 * timestamp kept in each view's tag.
 */
package app.util2;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.telnevio.core.R;

public class ClickUtils {
    public static long lastClickTime;

    public static boolean isGlobalFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A fast click does not update lastClickTime, so the window runs from the last accepted
        // click: accepted at 1000, clicks at 1200 and 1350 give true then false. A negative gap,
        // as after a clock change, counts as a new click.
        if (timeD < 300 && timeD >= 0) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * 使用View的getTag，防止快速点击
     */
    public static boolean isFastClickView(@NonNull View target) {
        return isFastClick(target, 300);
    }

    /**
     * @param interval 指定控件防止多次点击的时间间隔
     */
    public static boolean isFastClick(@NonNull View target, @IntRange(from = 0) long interval) {
        long currentTime = System.currentTimeMillis();
        int lastClickTimeKey = R.id.last_click_time;

        // The tag holds a boxed Long written by this method; the first click on a view is never
        // fast.
        Object lastTag = target.getTag(lastClickTimeKey);
        if (lastTag == null) {
            target.setTag(lastClickTimeKey, currentTime);
            return false;
        }

        boolean isFastClick = (currentTime - (long) lastTag) < interval;
        if (!isFastClick) {
            target.setTag(lastClickTimeKey, currentTime);
        }

        return isFastClick;
    }
}
