/*
 * A minimal analytics sink: named events with an optional parameter map, a user id, and user
 * properties whose value may be null.
 */
package app.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface AnalyticsLogger {
    void logEvent(@NonNull String event, @Nullable Map<String, Object> params);
    void setUserId(@NonNull String id);
    void setUserProperty(@NonNull String key, @Nullable String value);
}
