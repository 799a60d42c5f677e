/*
 * Shared base for password-step view models that adds one analytics helper. trackClick logs the
 * named event to the tracker service for the given class. The event carries a value of 1 or 0 for
 * password legality and a next_step derived from the flow's end action.
 */
package com.ellevik.teameet.login.fragment;

import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.domain.login.action.NoneLoginRegFlowEndAction;

import app.analytics2.AnalyticsManager;

import app.analytics2.BaseAnalyticsTracker;

import app.login.LoginHost;

import loginflow.FlowEndActionAnalytics;

import app.util2.FileLogger;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePwdViewModel extends BaseLoginRegistrationViewModel {

    public BasePwdViewModel(LoginHost processHost) {
        super(processHost);
    }

    protected void trackClick(Class<? extends BaseAnalyticsTracker> cls, String event, boolean isPasswordLegal)
    {
        FileLogger.debug(tag, "analyticsClickDown : isPasswordLegal=" + isPasswordLegal);

        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put("value", isPasswordLegal ? 1 : 0);
        ILoginRegFlowEndAction action = new NoneLoginRegFlowEndAction();
        LoginRegistrationProcessParams params = null;
        // Without a host or registration params, the NoneLoginRegFlowEndAction built above is
        // passed to getNextStep instead.
        if (processHost != null) {
            params = processHost.getRegistrationParams();
        }
        eventParam.put("next_step", FlowEndActionAnalytics.getNextStep(
                params != null ? params.getLoginRegFlowEndAction() : action
        ));
        AnalyticsManager.getService(cls).logEvent(event, eventParam);
    }

}
