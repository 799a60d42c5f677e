/*
 * Analytics tracker for the history meetings page: it hands the logger to BaseAnalyticsTracker and
 * supplies "HistoryMeetings" as its page name.
 */
package com.telnevio.weldefen.main.analytics.historymeetings;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class HistoryMeetingsAS extends BaseAnalyticsTracker {

    public HistoryMeetingsAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "HistoryMeetings";
    }
}
