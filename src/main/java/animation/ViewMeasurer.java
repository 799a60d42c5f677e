package animation;

import android.view.View;

/**
 * The size of a view for animations: its laid-out size, or, before the first layout, the size it
 * measures to when unconstrained.
 */
public final class ViewMeasurer {

    private ViewMeasurer() {
    }

    public static int getMeasuredHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        measureUnspecified(view);
        return view.getMeasuredHeight();
    }

    public static int getMeasuredWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        measureUnspecified(view);
        return view.getMeasuredWidth();
    }

    private static void measureUnspecified(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
