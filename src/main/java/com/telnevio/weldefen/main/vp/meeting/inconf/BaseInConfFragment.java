/*
 * Base fragment for in-conference screens that finishes its host activity as soon as EventBus
 * delivers a ConfDismissEvent.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf;

import app.events.ConfDismissEvent;

import com.telnevio.core2.base.component.BaseComponentFragment;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseInConfFragment extends BaseComponentFragment {

    @Subscribe
    public void onEventMainThread(ConfDismissEvent confDismissEvent) {
        getActivity().finish();
    }
}
