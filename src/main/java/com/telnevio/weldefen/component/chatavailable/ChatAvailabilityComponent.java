package com.telnevio.weldefen.component.chatavailable;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;

/**
 * Whether chat can be used in this meeting. It starts false and turns true once started, which
 * the home does when it initialises.
 */
public class ChatAvailabilityComponent extends LifecycleComponent {

    public MutableLiveData<Boolean> available = new MutableLiveData<>(false);

    public ChatAvailabilityComponent(Context context, ComponentHost owner) {
        super(context, owner);
    }

    @Override
    protected void onInit() {
        available.setValue(true);
    }

    @Override
    protected void onStop() {
    }
}
