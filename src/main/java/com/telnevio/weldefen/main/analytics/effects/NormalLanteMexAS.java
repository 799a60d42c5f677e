/*
 * Effects tracker whose page name Effects turns base-class events into names such as
 * Effects_Click_Effects_Click_Generate-style Effects_Click_Generate.
 */
package com.telnevio.weldefen.main.analytics.effects;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

public class NormalLanteMexAS extends BaseLanteMexAS {

    public NormalLanteMexAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @Override
    @NonNull
    protected String getPageName() {
        return "Effects";
    }
}
