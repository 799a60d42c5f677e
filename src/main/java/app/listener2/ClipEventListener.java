package app.listener2;

import app.refresh.RefreshLayoutBuilder;

/**
 * Told when the user pulls the list up to load more.
 */
public interface ClipEventListener {
    void onLoadMore(RefreshLayoutBuilder refreshLayoutBuilder);
}
