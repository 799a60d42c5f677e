/*
 * Analytics tracker for the limited region page: it hands the logger to BaseAnalyticsTracker and
 * supplies "LimitedRegion" as its page name.
 */
package com.telnevio.weldefen.main.analytics.limitedregion;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class LimitedRegionAS extends BaseAnalyticsTracker {

    public LimitedRegionAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "LimitedRegion";
    }
}
