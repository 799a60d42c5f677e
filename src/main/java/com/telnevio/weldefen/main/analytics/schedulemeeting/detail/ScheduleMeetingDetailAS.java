/*
 * Names the analytics page "ScheduleMeetingDetail" for the shared BaseAnalyticsTracker, handing
 * the given logger straight to the base constructor.
 */
package com.telnevio.weldefen.main.analytics.schedulemeeting.detail;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class ScheduleMeetingDetailAS extends BaseAnalyticsTracker {

    public ScheduleMeetingDetailAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "ScheduleMeetingDetail";
    }
}
