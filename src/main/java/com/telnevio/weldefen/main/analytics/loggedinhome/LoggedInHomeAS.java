/*
 * Analytics tracker for the logged-in home page: it passes the logger to BaseAnalyticsTracker and
 * supplies "LoggedInHome" as its page name.
 */
package com.telnevio.weldefen.main.analytics.loggedinhome;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class LoggedInHomeAS extends BaseAnalyticsTracker {

    public LoggedInHomeAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "LoggedInHome";
    }
}
