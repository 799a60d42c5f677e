/*
 * Records the poll participation page: a parameterless click event via logSimpleEvent, and a page
 * view whose "type" comes from PollListAS.getParticipantType.
 */
package com.telnevio.weldefen.main.analytics.poll.participate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

import com.telnevio.weldefen.main.analytics.poll.list.PollListAS;

import java.util.HashMap;
import java.util.Map;

public class PollParticipateAS extends BaseAnalyticsTracker {
    public PollParticipateAS(@NonNull AnalyticsLogger analyticsLogger) {
        super(analyticsLogger);
    }

    @Nullable
    @Override
    protected String getPageName() {
        return "PollParticipate";
    }

    public void trackClickParticipate() {
        logSimpleEvent("PollParticipate_Click_Participate");
    }

    public void trackShowPage(boolean isHost) {
        Map<String, Object> map = new HashMap<>();
        // Sends "host" or "attendee", so this page's type matches the poll list and detail events.
        map.put("type", PollListAS.getParticipantType(isHost));

        logEvent("PollParticipate_Show_Page", map);
    }
}
