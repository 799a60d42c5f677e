/*
 * Enables the host's screen-share component as soon as this component is initialized, reaching it
 * only through the inherited configuration.
 */
package com.telnevio.weldefen.component.screenshareenable;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;

/**
 * 共享功能可用激活组件
 */
public class ScreenShareAvailableComponent extends BaseConferenceHomeComponent {

    public ScreenShareAvailableComponent(@NonNull ModelHolder<MeetingView> dependency) {
        super(dependency);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // 打开共享
        getConfig().getComponents().getScreenShareComponent().enable();
    }
}
