/*
 * Records poll-list screen events and holds the static mappings that the other poll trackers
 * reuse. They map a VoteChannel to a logged channel, an integer poll status to a status constant,
 * and the host flag to a participant-type string. Each tracking method fills a parameter map,
 * leaves out any key whose mapping yields null, and passes the map to the inherited logEvent.
 */
package com.telnevio.weldefen.main.analytics.poll.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;

import java.util.HashMap;
import java.util.Map;

public class PollListAS extends BaseAnalyticsTracker {

    public PollListAS(@NonNull AnalyticsLogger analyticsLogger) {
        super(analyticsLogger);
    }

    @Nullable
    @Override
    protected String getPageName() {
        return "PollList";
    }

    public void trackClickAddPoll(boolean inMeeting) {
        Map<String, Object> map = new HashMap<>();
        // In this class "value" always carries the in-meeting flag as 1 or 0.
        map.put("value", inMeeting ? 1 : 0);

        logEvent("PollList_Click_AddPoll", map);
    }

    public void trackClickPoll(int pollStatus, boolean inMeeting, boolean isHost) {
        Map<String, Object> map = new HashMap<>();
        PollListConstants.PollStatus status = toPollStatus(pollStatus);
        if (status != null) {
            map.put("status", status.getValue());
        }
        map.put("value", inMeeting ? 1 : 0);
        map.put("type", getParticipantType(isHost));

        logEvent("PollList_Click_Poll", map);
    }

    public void trackShowPage(@NonNull VoteChannel channel, boolean isHost, boolean inMeeting) {
        Map<String, Object> map = new HashMap<>();
        PollListConstants.ShowPageChannel showPageChannel = toShowPageChannel(channel);
        if (showPageChannel != null) {
            map.put("channel", showPageChannel.getValue());
        }
        map.put("type", getParticipantType(isHost));
        map.put("value", inMeeting ? 1 : 0);

        logEvent("PollList_Show_Page", map);
    }

    /**
     * Compares by identity against five VoteChannel constants. Any other channel, including null,
     * returns null, which callers treat as "omit the channel key". Note that UN_SCHEDULE_MEETING
     * maps to CREATE_SCHEDULE_MEETING and SCHEDULED_MEETING maps to MODIFY_SCHEDULE_MEETING.
     */
    public static PollListConstants.ShowPageChannel toShowPageChannel(VoteChannel channel) {
        if (channel == VoteChannel.UN_SCHEDULE_MEETING) {
            return PollListConstants.ShowPageChannel.CREATE_SCHEDULE_MEETING;
        } else if (channel == VoteChannel.SCHEDULED_MEETING) {
            return PollListConstants.ShowPageChannel.MODIFY_SCHEDULE_MEETING;
        } else if (channel == VoteChannel.IN_MEETING_BTN) {
            return PollListConstants.ShowPageChannel.IN_MEETING_BTN;
        } else if (channel == VoteChannel.IN_MEETING_PUSH) {
            return PollListConstants.ShowPageChannel.IN_MEETING_PUSH;
        } else if (channel == VoteChannel.HISTORY_MEETING_DETAIL) {
            return PollListConstants.ShowPageChannel.HISTORY_MEETING_DETAIL;
        }
        return null;
    }

    // 0: not launched, 1: in progress, 2: ended
    public static PollListConstants.PollStatus toPollStatus(int pollStatus) {
        // Codes outside 0 to 2 fall through to null. For example, 1 gives IN_PROGRESS and -1 gives
        // null.
        if (pollStatus == 0) {
            return PollListConstants.PollStatus.NOT_LAUNCHED;
        } else if (pollStatus == 1) {
            return PollListConstants.PollStatus.IN_PROGRESS;
        } else if (pollStatus == 2) {
            return PollListConstants.PollStatus.ENDED;
        }
        return null;
    }

    /**
     * Returns "host" when isHost is true and "attendee" otherwise. The detail and participate
     * trackers share it, so the "type" string matches across pages.
     */
    public static String getParticipantType(boolean isHost) {
        return isHost ? "host" : "attendee";
    }
}
