/*
 * Analytics tracker that hands its logger to BaseAnalyticsTracker and returns the fixed string
 * "NotFoundAnalyticsService" as its page name.
 */
package com.ellevik.teameet.analytics.feature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class NotFoundAnalyticsService extends BaseAnalyticsTracker {

    public NotFoundAnalyticsService(@NonNull AnalyticsLogger analyticsLogger) {
        super(analyticsLogger);
    }

    @Nullable
    @Override
    protected String getPageName() {
        return "NotFoundAnalyticsService";
    }
}
