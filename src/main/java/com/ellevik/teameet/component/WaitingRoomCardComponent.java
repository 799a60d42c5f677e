/*
 * Home component that shows or closes a message from the effect component's approve-loading flag.
 * onInit runs the base setup, starts the effect component and then observes the flag; true shows
 * the flag's label and false closes the model.
 */
package com.ellevik.teameet.component;

import android.content.Context;

import androidx.annotation.NonNull;

import app.callback2.LabeledFlag;
import app.meeting2.MeetingView;
import app.model.ModelHolder;

import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;

public class WaitingRoomCardComponent extends BaseConferenceHomeComponent {

    @NonNull
    private final Context context;

    public WaitingRoomCardComponent(@NonNull Context context,
                                    @NonNull ModelHolder<MeetingView> modelHolder) {

        super(modelHolder);
        this.context = context;
    }

    private void onWaitingRoomFlagChanged(LabeledFlag flag) {
        if (flag.getFlag()) {
            getModel().showMessage(flag.getLabel());
        } else {
            getModel().close();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        getConfig().getComponents().getEffectComponent().start();

        // Observed with this component as lifecycle owner, so updates stop with its lifecycle
        // without a removeObserver call.
        getConfig().getComponents().getEffectComponent().getApproveLoading().observe(this, flag -> onWaitingRoomFlagChanged(flag));
    }
}
