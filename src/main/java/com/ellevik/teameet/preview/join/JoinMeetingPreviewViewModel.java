/*
 * Supplies the analytics keys and tracker class for the join-meeting preview. The camera and
 * microphone keys and the tracker class switch to their waiting-room variants whenever the
 * inherited suspended flag is set.
 */
package com.ellevik.teameet.preview.join;

import androidx.annotation.NonNull;

import com.ellevik.teameet.preview.PreviewViewModel;
import com.ellevik.teameet.preview.join.analytics.JoinMeetingAS;
import com.ellevik.teameet.preview.join.waitingroom.analytics.WaitingRoomAS;

import app.analytics2.BaseAnalyticsTracker;

public class JoinMeetingPreviewViewModel extends PreviewViewModel {

    @NonNull
    @Override
    public String getMeetingId() {
        // Returns the same constant string whether or not suspended is set.
        return "JoinMeeting_Click_Effects";
    }

    @NonNull
    @Override
    public String getVideoReportKey() {
        return suspended ? "WaitingRoom_Click_SwitchCam" :
                "JoinMeeting_Click_SwitchCam";
    }

    @NonNull
    @Override
    public Class<? extends BaseAnalyticsTracker> getReportClass() {
        return suspended ? WaitingRoomAS.class : JoinMeetingAS.class;
    }

    @NonNull
    @Override
    public String getAudioReportKey() {
        return suspended ? "WaitingRoom_Click_SwitchMic" :
                "JoinMeeting_Click_SwitchMic";
    }
}
