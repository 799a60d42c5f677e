/*
 * Analytics tracker for the speaker view of a meeting: it forwards the logger to
 * BaseAnalyticsTracker and names its page "MeetingSpeakerScreen".
 */
package com.telnevio.weldefen.main.analytics.inmeeting.speakerscreen;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

/**
 * 会议 - 演讲者 界面打点跟踪器
 */
public class MeetingSpeakerScreenAS extends BaseAnalyticsTracker {

    public MeetingSpeakerScreenAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "MeetingSpeakerScreen";
    }
}
