/*
 * Analytics tracker for the pricing screen that logs no events of its own and only supplies the
 * page name "Pricing" to its base tracker.
 */
package com.telnevio.weldefen.main.analytics.pricing;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class PricingAS extends BaseAnalyticsTracker {

    public PricingAS(@NonNull AnalyticsLogger analyticsLogger) {
        super(analyticsLogger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "Pricing";
    }
}
