/*
 * Analytics tracker that adds only the fixed page name Application to what BaseAnalyticsTracker
 * provides.
 */
package com.telnevio.weldefen.main.analytics.applyaudit;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class ApplyAuditAS extends BaseAnalyticsTracker {

    public ApplyAuditAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @Override
    @NonNull
    protected String getPageName() {
        return "Application";
    }
}
