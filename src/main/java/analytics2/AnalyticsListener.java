/*
 * Unpacks connector messages and hands each named event to one of two listeners, chosen by the
 * "_o" parameter. The extras must hold the event name under "name" and may hold parameters under
 * "params"; a() checks these, dispatchEvent picks the listener and dispatch drops the event while
 * that listener is unset. Both listeners start null and are filled later through the two setters.
 */
package analytics2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import analytics.connector.a_2;

import crashlytics.f_2;

import t1.b_2;

/**
 * Receives analytics connector messages and routes the events by their origin.
 */
class AnalyticsListener implements a_2.b_2 {
    private b_2 defaultListener;
    private b_2 crashlyticsListener;

    private static void dispatch(
            @Nullable b_2 listener, @NonNull String eventName, @NonNull Bundle eventParams) {
        if (listener == null) {
            return;
        }

        listener.g(eventName, eventParams);
    }

    private void dispatchEvent(@NonNull String eventName, @NonNull Bundle eventParams) {
        // Crashlytics origin strings ("clx") should be notified separately from other events.
        b_2 listener =
                "clx".equals(eventParams.getString("_o")) ? crashlyticsListener : defaultListener;

        // A missing "_o" makes getString return null, so that event goes to defaultListener.
        dispatch(listener, eventName, eventParams);
    }

    @Override
    public void a(int flag, @Nullable Bundle extras) {
        f_2.f()
                .i(
                        String.format(
                                Locale.US,
                                "Analytics listener received message. ID: %d, Extras: %s",
                                flag,
                                extras));
        // A null bundle or a missing "name" ends here without dispatch; a missing "params" becomes
        // an empty Bundle, so listeners never receive null parameters.
        if (extras == null) {
            return;
        }
        String eventName = extras.getString("name");
        if (eventName != null) {
            Bundle eventParams = extras.getBundle("params");
            if (eventParams == null) {
                eventParams = new Bundle();
            }
            dispatchEvent(eventName, eventParams);
        }
    }

    public void setDefaultListener(@Nullable b_2 defaultListener) {
        this.defaultListener = defaultListener;
    }

    public void setCrashlyticsListener(@Nullable b_2 crashlyticsListener) {
        this.crashlyticsListener = crashlyticsListener;
    }
}
