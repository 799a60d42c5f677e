/*
 * Names the analytics page "ShareSetting" for the shared BaseAnalyticsTracker, handing the given
 * logger straight to the base constructor.
 */
package com.telnevio.weldefen.main.analytics.sharesetting;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

public class ShareSettingAS extends BaseAnalyticsTracker {

    public ShareSettingAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "ShareSetting";
    }
}
