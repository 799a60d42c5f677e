package com.telnevio.weldefen.component.menu.chat;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.base.ComponentBase;
import app.component2.ComponentHost;
import app.conference.ConferenceMemory;

/**
 * The conference's chat switch: enabled unless the conference disables chat, read when the
 * component is built.
 */
public class ChatSwitchComponent extends ComponentBase {

    public MutableLiveData<Boolean> enabled;

    public ChatSwitchComponent(Context context, ComponentHost owner) {
        super(context, owner);
        enabled = new MutableLiveData<>(!ConferenceMemory.getInstance().getConferenceInfo().isChatDisabled());
    }

    @Override
    public void release() {
    }
}
