/*
 * Analytics tracker for the grid view of a meeting: it forwards the logger to BaseAnalyticsTracker
 * and names its page "MeetingGridScreen".
 */
package com.telnevio.weldefen.main.analytics.inmeeting.gridscreen;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

/**
 * 会议 - 宫格显示 界面打点跟踪器
 */
public class MeetingGridScreenAS extends BaseAnalyticsTracker {

    public MeetingGridScreenAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "MeetingGridScreen";
    }
}
