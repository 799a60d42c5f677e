package app.touchutil;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Pull checks for a content view: a pull from the top may start when the view cannot scroll up any
 * further, a pull from the bottom when it cannot scroll down any further. The touch point is not
 * needed for these views.
 */
public class TouchUtils {

    public static boolean canRefresh(View view, @Nullable PointF point) {
        return !view.canScrollVertically(-1);
    }

    public static boolean canLoadMore(View view, @Nullable PointF point, boolean enabled) {
        return enabled && !view.canScrollVertically(1);
    }
}
