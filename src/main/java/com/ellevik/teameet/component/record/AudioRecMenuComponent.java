/*
 * Audio variant of the more-menu recording entry. The base class's text, icon, click and pricing
 * handling is driven by the audio record view model returned here.
 */
package com.ellevik.teameet.component.record;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;

import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.recordstate.RecordViewModel;

/**
 * 功能描述：依靠更多按钮的音频录制
 */

public class AudioRecMenuComponent extends BaseRecMenuComponent {

    public AudioRecMenuComponent(@NonNull ModelHolder<MeetingView> modelHolder, BaseMoreMenuView menuView) {
        super(modelHolder, menuView);
    }

    @NonNull
    @Override
    protected RecordViewModel getRecordViewModel() {
        return getModel().getViewModels().getAudioRecordViewModel();
    }
}
