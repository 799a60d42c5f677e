package com.telnevio.weldefen.main.analytics.garvenix;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

/**
 * Analytics tracker that only supplies the fixed page name GarveNix.
 */
public class GarveNixAS extends BaseAnalyticsTracker {
    public GarveNixAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @Override
    @NonNull
    protected String getPageName() {
        return "GarveNix";
    }
}
