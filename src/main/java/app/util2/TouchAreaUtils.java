/*
 * Enlarges a view's tap area by giving its parent a TouchDelegate. The delegate's rectangle is the
 * view's hit rect grown by the given dp on each side.
 */
package app.util2;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.NonNull;

public class TouchAreaUtils {
    /**
     * 让view的点击范围扩大
     */
    public static void expandTouchArea(@NonNull final View view, final int top, final int bottom, final int left, final int right) {
        final Context applicationContext = view.getContext().getApplicationContext();
        // The parent must be a View, or the cast fails.
        final View parent = (View) view.getParent();
        // Posting to the parent defers the work until after layout, when getHitRect returns real
        // bounds.
        parent.post(() -> applyTouchDelegate(view, applicationContext, top, bottom, left, right, parent));
    }

    private static void applyTouchDelegate(View view, Context applicationContext, int top, int bottom, int left, int right, View parent) {
        Rect bounds = new Rect();
        view.getHitRect(bounds);

        // Example: a top of 100 px with top = 10 dp at density 2 gives 100 - 20 = 80.
        bounds.top -= DisplayUtils.dp2px(applicationContext, top);
        bounds.bottom += DisplayUtils.dp2px(applicationContext, bottom);
        bounds.left -= DisplayUtils.dp2px(applicationContext, left);
        bounds.right += DisplayUtils.dp2px(applicationContext, right);

        TouchDelegate delegate = new TouchDelegate(bounds, view);
        // A parent holds one TouchDelegate, so expanding a second child of the same parent
        // replaces the first.
        parent.setTouchDelegate(delegate);
    }
}
