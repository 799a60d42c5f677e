/*
 * Ties the analytics page name "ResetVeri" to the shared tracker base class and hands the logger
 * to the base constructor.
 */
package com.ellevik.teameet.login.analytics.resetveri;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

/**
 * 页面： ResetVeri
 */
public class ResetVeriAS extends BaseAnalyticsTracker {
    public ResetVeriAS(@NonNull AnalyticsLogger logger)
    {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName()
    {
        return "ResetVeri";
    }

}
