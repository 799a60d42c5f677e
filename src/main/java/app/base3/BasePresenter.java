/*
 * Base for presenters: each instance gets its runtime class's simple name as a tag and the status
 * cache from ConferenceMemory.
 */
package app.base3;

import androidx.annotation.NonNull;

import app.conference.ConferenceMemory;
import app.notification.NotificationDispatcher;

public abstract class BasePresenter implements BaseView {

    protected final String tag;

    @NonNull
    protected final NotificationDispatcher dataManager;

    public BasePresenter() {
        this.tag = getClass().getSimpleName();
        this.dataManager = ConferenceMemory.getInstance().getStatusCache();
    }
}
