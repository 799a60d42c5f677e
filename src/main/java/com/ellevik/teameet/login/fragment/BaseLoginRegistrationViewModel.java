/*
 * Base for step view models: it keeps the LoginHost they report to and a log tag taken from the
 * runtime subclass's simple name.
 */
package com.ellevik.teameet.login.fragment;

import androidx.lifecycle.ViewModel;

import app.login.LoginHost;

public abstract class BaseLoginRegistrationViewModel extends ViewModel {
    protected String tag = this.getClass().getSimpleName();

    protected LoginHost processHost;

    public BaseLoginRegistrationViewModel(LoginHost processHost) {
        this.processHost = processHost;
    }
}
