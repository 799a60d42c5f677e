/*
 * Analytics tracker for the meeting-creation page: it hands the logger to BaseAnalyticsTracker and
 * reports the fixed page name "CreateMeeting" through getPageName.
 */
package com.ellevik.teameet.preview.create.analytics;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

/**
 * CreateMeeting用于数据埋点
 */
public class CreateMeetingAS extends BaseAnalyticsTracker {

    public CreateMeetingAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        // Page name this tracker hands to BaseAnalyticsTracker.
        return "CreateMeeting";
    }

}
