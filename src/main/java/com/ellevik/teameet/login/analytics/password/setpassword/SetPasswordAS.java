/*
 * Ties the analytics page name "SetPassword" to the shared tracker base class and hands the logger
 * to the base constructor.
 */
package com.ellevik.teameet.login.analytics.password.setpassword;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

/**
 * 页面： SetPassword
 */
public class SetPasswordAS extends BaseAnalyticsTracker {
    public SetPasswordAS(@NonNull AnalyticsLogger logger)
    {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName()
    {
        return "SetPassword";
    }

}
