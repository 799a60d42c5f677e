/*
 * Analytics tracker that hands its logger to BaseAnalyticsTracker and returns null when asked for
 * a page name.
 */
package com.ellevik.teameet.analytics.feature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class AppAnalyticsService extends BaseAnalyticsTracker {

    public AppAnalyticsService(@NonNull AnalyticsLogger analyticsLogger) {
        super(analyticsLogger);
    }

    @Nullable
    @Override
    protected String getPageName() {
        return null;
    }
}
