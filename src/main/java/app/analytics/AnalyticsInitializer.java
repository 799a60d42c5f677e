/*
 * An analytics backend that is set up once with a context and configuration, and then also logs.
 */
package app.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

public interface AnalyticsInitializer extends AnalyticsLogger {
    void initialize(@NonNull Context context, @NonNull AnalyticsConfigure configure);
}
