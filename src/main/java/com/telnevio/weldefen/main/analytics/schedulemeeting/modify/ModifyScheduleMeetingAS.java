/*
 * Names the analytics page "ModifyScheduleMeeting" for the shared BaseAnalyticsTracker, handing
 * the given logger straight to the base constructor.
 */
package com.telnevio.weldefen.main.analytics.schedulemeeting.modify;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class ModifyScheduleMeetingAS extends BaseAnalyticsTracker {

    public ModifyScheduleMeetingAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "ModifyScheduleMeeting";
    }
}
