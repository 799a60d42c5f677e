/*
 * Records poll-detail screen events. Each method builds a string-keyed parameter map and passes it
 * with a fixed event name to the inherited logEvent, or calls logSimpleEvent when there are no
 * parameters. Status, channel and participant-type values come from the static helpers on
 * PollListAS, so the same raw inputs log the same values here as on the poll list.
 */
package com.telnevio.weldefen.main.analytics.poll.detail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

import com.telnevio.weldefen.main.analytics.poll.list.PollListAS;
import com.telnevio.weldefen.main.analytics.poll.list.PollListConstants;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;

import java.util.HashMap;
import java.util.Map;

public class PollDetailAS extends BaseAnalyticsTracker {
    public PollDetailAS(@NonNull AnalyticsLogger analyticsLogger) {
        super(analyticsLogger);
    }

    @Nullable
    @Override
    protected String getPageName() {
        return "PollDetail";
    }

    public void trackClickDelete(int pollStatus, boolean inMeeting) {
        Map<String, Object> map = new HashMap<>();
        PollListConstants.PollStatus status = PollListAS.toPollStatus(pollStatus);
        // toPollStatus returns null for any code outside 0 to 2, and the "status" key is then left
        // out rather than logged as null. For example, pollStatus 5 logs only "type".
        if (status != null) {
            map.put("status", status.getValue());
        }
        map.put("type", PollDetailConstants.InOutMeeting.getInOutMeeting(inMeeting).getValue());

        logEvent("PollDetail_Click_Delete", map);
    }

    public void trackClickEdit(boolean inMeeting) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", PollDetailConstants.InOutMeeting.getInOutMeeting(inMeeting).getValue());

        logEvent("PollDetail_Click_Edit", map);
    }

    public void trackClickEnd() {
        logSimpleEvent("PollDetail_Click_End");
    }

    public void trackClickLaunch() {
        logSimpleEvent("PollDetail_Click_Launch");
    }

    public void trackClickParticipate() {
        logSimpleEvent("PollDetail_Click_Participate");
    }

    public void trackClickShareResult(@NonNull VoteChannel channel, boolean ifShared) {
        Map<String, Object> map = new HashMap<>();
        PollListConstants.ShowPageChannel showPageChannel = PollListAS.toShowPageChannel(channel);
        // toShowPageChannel gives null for channels it does not map, and "channel" is then
        // omitted. ifShared is sent as 1 or 0.
        if (showPageChannel != null) {
            map.put("channel", showPageChannel.getValue());
        }
        map.put("value", ifShared ? 1 : 0);

        logEvent("PollDetail_Click_ShareResult", map);
    }

    public void trackShowPage(@NonNull VoteChannel channel, int pollStatus, boolean ifShared, boolean isHost) {
        Map<String, Object> map = new HashMap<>();
        PollListConstants.ShowPageChannel showPageChannel = PollListAS.toShowPageChannel(channel);
        if (showPageChannel != null) {
            map.put("channel", showPageChannel.getValue());
        }
        PollListConstants.PollStatus status = PollListAS.toPollStatus(pollStatus);
        if (status != null) {
            map.put("status", status.getValue());
        }
        map.put("value", ifShared ? 1 : 0);
        // Here "type" is the string "host" or "attendee", not a number.
        map.put("type", PollListAS.getParticipantType(isHost));

        logEvent("PollDetail_Show_Page", map);
    }
}
