package com.telnevio.weldefen.main.vp.meeting.inconf;

import com.telnevio.core.base.BaseActivity;

/**
 * Base of the meeting activities. The page is built in {@link #initViews()}: subclasses set the
 * status bar colour and {@link #fitsSystemWindows} first, then call super, which lays out the base
 * page with those values.
 */
public abstract class BaseConfActivity extends BaseActivity {

    protected final String className = getClass().getSimpleName();

    /**
     * Whether the page content keeps clear of the system bars; false lets it draw behind them.
     */
    protected boolean fitsSystemWindows = true;

    @Override
    protected void initBase() {
        initViews();
    }

    protected void initViews() {
        super.initBase();
        if (rootLayout != null) {
            rootLayout.setFitsSystemWindows(fitsSystemWindows);
        }
    }
}
