package app.listener2;

import app.refresh.RefreshLayoutBuilder;

/**
 * Told when the user pulls the list down to refresh.
 */
public interface TrackEventListener {
    void onRefreshBegin(RefreshLayoutBuilder refreshLayoutBuilder);
}
