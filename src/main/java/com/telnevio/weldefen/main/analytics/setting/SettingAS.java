/*
 * Names the analytics page "Setting" for the shared BaseAnalyticsTracker, handing the given logger
 * straight to the base constructor.
 */
package com.telnevio.weldefen.main.analytics.setting;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class SettingAS extends BaseAnalyticsTracker {

    public SettingAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "Setting";
    }
}
