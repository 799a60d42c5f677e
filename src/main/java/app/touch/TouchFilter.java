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
    public boolean canRefresh(View contentView) {
        // When a delegate is set, point and enabled are ignored. enabled is only used on the
        // fallback load-more path.
        return delegate != null ? delegate.canRefresh(contentView) : TouchUtils.canRefresh(contentView, point);
    }

    @Override
    public boolean canLoadMore(View contentView) {
        return delegate != null ? delegate.canLoadMore(contentView) : TouchUtils.canLoadMore(contentView, point, enabled);
    }
}
