package app.touch;

import android.graphics.PointF;
import android.view.View;

import app.listener2.TouchListener;

import app.touchutil.TouchUtils;

/**
 * 有delegate时交由delegate判断，否则按point判断
 */
public class TouchFilter implements TouchListener {
    public boolean enabled = true;

    public TouchListener delegate;

    public PointF point;

    @Override
    public boolean checkSlide(View slideView) {
        // When a delegate is set, point and enabled are ignored. enabled is only used on the
        // fallback click path.
        return delegate != null ? delegate.checkSlide(slideView) : TouchUtils.checkSlide(slideView, point);
    }

    @Override
    public boolean checkClick(View clickView) {
        return delegate != null ? delegate.checkClick(clickView) : TouchUtils.checkClick(clickView, point, enabled);
    }
}
