package com.telnevio.weldefen.component.screenshareenable;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.base.ComponentBase;
import app.component2.ComponentHost;

/**
 * Whether screen sharing is available in this meeting. It starts off and is switched on once by
 * the home's share component.
 */
public class ScreenShareEnableComponent extends ComponentBase {

    public MutableLiveData<Boolean> enabled = new MutableLiveData<>(false);

    public ScreenShareEnableComponent(Context context, ComponentHost owner) {
        super(context, owner);
    }

    public void enable() {
        enabled.setValue(true);
    }

    @Override
    public void release() {
    }
}
