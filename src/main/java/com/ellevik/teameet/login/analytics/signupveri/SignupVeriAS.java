/*
 * Ties the analytics page name "SignupVeri" to the shared tracker base class and hands the logger
 * to the base constructor.
 */
package com.ellevik.teameet.login.analytics.signupveri;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

/**
 * 页面： SignupVeri
 */
public class SignupVeriAS extends BaseAnalyticsTracker {
    public SignupVeriAS(@NonNull AnalyticsLogger logger)
    {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName()
    {
        return "SignupVeri";
    }

}
