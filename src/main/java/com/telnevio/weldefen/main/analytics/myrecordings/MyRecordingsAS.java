/*
 * Analytics tracker for the recordings list screen that logs no events of its own and only
 * supplies the page name "MyRecordings" to its base tracker.
 */
package com.telnevio.weldefen.main.analytics.myrecordings;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class MyRecordingsAS extends BaseAnalyticsTracker {

    public MyRecordingsAS(@NonNull AnalyticsLogger analyticsLogger) {
        super(analyticsLogger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "MyRecordings";
    }
}
