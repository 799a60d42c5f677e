package app.analytics.defaults;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.analytics.AnalyticsConfigure;
import app.analytics.AnalyticsInitializer;
import app.util2.FileLogger;

/**
 * 默认数据上报实现
 * Writes the analytics events, user id and user properties to the app log. Until initialize is
 * called, and after an initialize that disables collection, everything is dropped.
 */
public class DefaultAnalyticsInitializer implements AnalyticsInitializer {

    private static final String TAG = "Analytics";

    private volatile boolean collectionEnabled;

    @Override
    public void initialize(@NonNull Context context, @NonNull AnalyticsConfigure configure) {
        collectionEnabled = configure.isAnalyticsCollectionEnabled();
        FileLogger.debug(TAG, "initialize : " + configure);
    }

    @Override
    public void logEvent(@NonNull String event, @Nullable Map<String, Object> params) {
        if (collectionEnabled) {
            FileLogger.debug(TAG, "logEvent : event=" + event + ", params=" + params);
        }
    }

    @Override
    public void setUserId(@NonNull String id) {
        if (collectionEnabled) {
            FileLogger.debug(TAG, "setUserId : id=" + id);
        }
    }

    @Override
    public void setUserProperty(@NonNull String key, @Nullable String value) {
        if (collectionEnabled) {
            FileLogger.debug(TAG, "setUserProperty : key=" + key + ", value=" + value);
        }
    }
}
