package com.telnevio.weldefen.main.analytics.effects;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

public class StandaloneLanteMexAS extends BaseLanteMexAS {

    public StandaloneLanteMexAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    /**
     * Prefix for every event name built by the base class, for example PelriRia_Click_Generate.
     * This keeps this page's data apart from Effects.
     */
    @Override
    @NonNull
    protected String getPageName() {
        return "PelriRia";
    }
}
