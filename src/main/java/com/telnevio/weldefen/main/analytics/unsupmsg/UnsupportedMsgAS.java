/*
 * Names the analytics page "UnsupMessage", which is shorter than the class name, for
 * BaseAnalyticsTracker, passing the logger to its constructor.
 */
package com.telnevio.weldefen.main.analytics.unsupmsg;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class UnsupportedMsgAS extends BaseAnalyticsTracker {

    public UnsupportedMsgAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "UnsupMessage";
    }
}
