/*
 * Analytics tracker for the history meeting detail page: it passes the logger straight to
 * BaseAnalyticsTracker and reports "HistoryMeetingDetail" as its page name.
 */
package com.telnevio.weldefen.main.analytics.historymeetingdetail;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class HistoryMeetingDetailAS extends BaseAnalyticsTracker {

    public HistoryMeetingDetailAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "HistoryMeetingDetail";
    }
}
