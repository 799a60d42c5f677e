/*
 * Conference home component that, after the base initialization in onInit, starts the shared
 * chat-availability component held by the config's component host.
 */
package com.telnevio.weldefen.component.chatavailable;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;

public class ChatAvailableComponent extends BaseConferenceHomeComponent {

    public ChatAvailableComponent(@NonNull ModelHolder<MeetingView> holder) {
        super(holder);
    }

    @Override
    protected void onInit() {
        super.onInit();
        getConfig().getComponents().chatAvailability().start();
    }
}
