/*
 * Analytics tracker for the in-meeting settings page: it passes the logger to BaseAnalyticsTracker
 * and supplies "InMeetSettings" as its page name.
 */
package com.telnevio.weldefen.main.analytics.inmeeting.setting;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class InMeetSettingsAS extends BaseAnalyticsTracker {

    public InMeetSettingsAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "InMeetSettings";
    }
}
