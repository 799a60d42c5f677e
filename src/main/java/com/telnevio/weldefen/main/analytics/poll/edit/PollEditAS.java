/*
 * Records poll-edit screen events. A save click logs two caller-supplied integers, and a page view
 * logs the entry channel and the host flag. Each is built as a parameter map and handed to the
 * inherited logEvent.
 */
package com.telnevio.weldefen.main.analytics.poll.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

import com.telnevio.weldefen.main.analytics.poll.list.PollListAS;
import com.telnevio.weldefen.main.analytics.poll.list.PollListConstants;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;

import java.util.HashMap;
import java.util.Map;

public class PollEditAS extends BaseAnalyticsTracker {
    public PollEditAS(@NonNull AnalyticsLogger analyticsLogger) {
        super(analyticsLogger);
    }

    @Nullable
    @Override
    protected String getPageName() {
        return "PollEdit";
    }

    /**
     * type and value are logged exactly as passed, with no range check or mapping here.
     */
    public void trackClickSave(int type, int value) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("value", value);

        logEvent("PollEdit_Click_Save", map);
    }

    public void trackShowPage(@NonNull VoteChannel channel, boolean isHost) {
        Map<String, Object> map = new HashMap<>();
        PollListConstants.ShowPageChannel showPageChannel = PollListAS.toShowPageChannel(channel);
        if (showPageChannel != null) {
            map.put("channel", showPageChannel.getValue());
        }
        // Unlike PollListAS, this sends type as 1 for host and 0 otherwise, rather than as a
        // string.
        map.put("type", isHost ? 1 : 0);

        logEvent("PollEdit_Show_Page", map);
    }
}
