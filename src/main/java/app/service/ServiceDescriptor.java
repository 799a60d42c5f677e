/*
 * Describes a service through a tracker class extending BaseAnalyticsTracker and three event-name
 * strings, all declared non-null.
 */
package app.service;

import androidx.annotation.NonNull;

import app.analytics2.BaseAnalyticsTracker;

public interface ServiceDescriptor {
    @NonNull
    Class<? extends BaseAnalyticsTracker> getServiceClass();

    @NonNull String getBeautyEventName();

    @NonNull String getObdeFenEventName();

    @NonNull String getFunEventName();
}
