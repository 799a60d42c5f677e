/*
 * Supplies PreviewViewModel with this screen's fixed report keys and CreateMeetingAS as its
 * analytics class, so preview events from the create flow are logged under CreateMeeting names.
 */
package com.ellevik.teameet.preview.create;

import androidx.annotation.NonNull;

import app.analytics2.BaseAnalyticsTracker;

import com.ellevik.teameet.preview.PreviewViewModel;
import com.ellevik.teameet.preview.create.analytics.CreateMeetingAS;

public class CreateMeetingPreviewViewModel extends PreviewViewModel {

    @NonNull
    @Override
    public String getMeetingId() {
        return "CreateMeeting_Click_Effects";
    }

    @NonNull
    @Override
    public String getVideoReportKey() {
        return "CreateMeeting_Click_SwitchCam";
    }

    @NonNull
    @Override
    public Class<? extends BaseAnalyticsTracker> getReportClass() {
        return CreateMeetingAS.class;
    }

    @NonNull
    @Override
    public String getAudioReportKey() {
        return "CreateMeeting_Click_SwitchMic";
    }
}
