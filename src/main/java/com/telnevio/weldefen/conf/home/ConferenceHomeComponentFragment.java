package com.telnevio.weldefen.conf.home;

import app.base2.BasePresenter;

import com.telnevio.weldefen.main.vp.meeting.inconf.BaseInConfFragment;

import conference.media.FullScreenHandler;

/**
 * Base of the meeting's home page: a component fragment with a presenter, a handler that hides and
 * shows the bars when the screen is tapped, and hooks for re-laying out the page when the window
 * changes.
 */
public abstract class ConferenceHomeComponentFragment extends BaseInConfFragment {

    public abstract BasePresenter<?> getPresenter();

    /**
     * The handler that animates the bars in and out; made by the subclass from its views.
     */
    protected abstract FullScreenHandler createFullScreenHandler();

    /**
     * Run by the subclass once its views are found, before it binds listeners: builds the bar
     * handler from those views.
     */
    protected void initViews() {
        createFullScreenHandler();
    }

    /**
     * Lays the page out again for the current window size. Subclasses add their own views.
     */
    public void refreshLayout() {
    }

    /**
     * Lays the side bars out for a full (portrait) window or not. Subclasses add their own views.
     */
    public void toggleSlideInOutForced(boolean isFullWindow) {
    }

    /**
     * Lays the side bars out again after the screen turned from one landscape side to the other.
     */
    public void toggleSlideInOut() {
        toggleSlideInOutForced(false);
    }
}
