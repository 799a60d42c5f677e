/*
 * Ties the analytics page name "EnterPassword" to the shared tracker base class and passes the
 * given logger through to it.
 */
package com.ellevik.teameet.login.analytics.password.enterpassword;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

/**
 * 页面： EnterPassword
 */
public class EnterPasswordAS extends BaseAnalyticsTracker {
    public EnterPasswordAS(@NonNull AnalyticsLogger logger)
    {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName()
    {
        return "EnterPassword";
    }

}
