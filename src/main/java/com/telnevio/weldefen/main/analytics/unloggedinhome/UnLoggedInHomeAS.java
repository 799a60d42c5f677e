/*
 * Names the analytics page "UnLoggedInHome" for the shared BaseAnalyticsTracker, handing the given
 * logger straight to the base constructor.
 */
package com.telnevio.weldefen.main.analytics.unloggedinhome;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class UnLoggedInHomeAS extends BaseAnalyticsTracker {

    public UnLoggedInHomeAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "UnLoggedInHome";
    }
}
