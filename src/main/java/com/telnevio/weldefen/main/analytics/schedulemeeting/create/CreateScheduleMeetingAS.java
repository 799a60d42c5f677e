/*
 * Names the analytics page "CreateScheduleMeeting" for the shared BaseAnalyticsTracker, handing
 * the given logger straight to the base constructor.
 */
package com.telnevio.weldefen.main.analytics.schedulemeeting.create;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class CreateScheduleMeetingAS extends BaseAnalyticsTracker {

    public CreateScheduleMeetingAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "CreateScheduleMeeting";
    }
}
