package app.listener2;

import android.view.View;

/**
 * Decides whether a pull may start on the given content view: canRefresh for a pull from the top,
 * canLoadMore for a pull from the bottom.
 */
public interface TouchListener {
    boolean canRefresh(View contentView);

    boolean canLoadMore(View contentView);
}
