/*
 * Analytics tracker for the join-meeting page that only hands the logger to the base tracker and
 * names the page "JoinMeeting", adding no events of its own.
 */
package com.ellevik.teameet.preview.join.analytics;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

/**
 * JoinMeeting用于数据埋点
 */
public class JoinMeetingAS extends BaseAnalyticsTracker {

    public JoinMeetingAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "JoinMeeting";
    }

}
