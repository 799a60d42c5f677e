package com.telnevio.weldefen.conf.home;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

import com.telnevio.weldefen.conf.base.component.BaseConferenceComponent;

/**
 * Base of the components that live on the meeting's home page; their model is the meeting view.
 */
public class BaseConferenceHomeComponent extends BaseConferenceComponent<MeetingView> {

    public BaseConferenceHomeComponent(@NonNull ModelHolder<MeetingView> holder) {
        super(holder);
    }
}
