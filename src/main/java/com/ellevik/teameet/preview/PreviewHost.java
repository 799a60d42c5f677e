/*
 * Supplies the meeting id, analytics tracker class and event keys used when preview toggles are
 * reported; Completion is a no-argument callback.
 */
package com.ellevik.teameet.preview;

import androidx.annotation.NonNull;

import app.analytics2.BaseAnalyticsTracker;

public interface PreviewHost
{
    @NonNull
    String getMeetingId();

    @NonNull
    String getVideoReportKey();

    @NonNull
    Class<? extends BaseAnalyticsTracker> getReportClass();

    @NonNull
    String getAudioReportKey();

    interface Completion
    {
        void run();
    }
}
