/*
 * Creates step view models by reflection, calling the model class's public constructor that takes
 * one LoginHost and passing in the factory's host.
 */
package com.ellevik.teameet.login.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

import app.login.LoginHost;

public class LoginRegistrationViewModelFactory implements ViewModelProvider.Factory {
    private LoginHost processHost;

    public LoginRegistrationViewModelFactory(LoginHost processHost)
    {
        this.processHost = processHost;
    }
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // If the class has no such constructor, or its constructor throws, the stack trace is
        // printed and null is returned.
        try {
            Constructor<T> constructor = modelClass.getConstructor(LoginHost.class);
            return constructor.newInstance(processHost);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
