/*
 * Lazily builds one process-wide connector that passes analytics events and user properties to an
 * event logger once they clear the helper checks in b_2. getInstance uses double-checked locking
 * on a volatile field. When app.w() is true, it subscribes to a b_2 payload event before building
 * the instance, so later toggles reach the logger, and it seeds the startup bundle with app.v().
 * registerConnector keeps at most one connector per origin in a concurrent map, and only for the
 * origins "fiam" and "clx".
 */
package analytics.connector;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzef;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.f_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import analytics.AnalyticsEventLogger;
import events.EventSubscriber;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

    @VisibleForTesting
     final AnalyticsEventLogger measurement;
    @VisibleForTesting
     final Map connectors;
    /**
     * Volatile so the unsynchronized first null check in getInstance never sees a reference to a
     * partly constructed connector.
     */
    private static volatile AnalyticsConnector instance;

    @NonNull
    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    public static AnalyticsConnector getInstance(@NonNull FirebaseApp app, @NonNull Context context, @NonNull EventSubscriber subscriber) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        // Fails fast with a NullPointerException if the context has no application context, before
        // any lock is taken.
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                // Second check under the lock: two threads that both passed the outer check would
                // otherwise each build an instance and subscribe twice.
                if (instance == null) {
                    // Holds at most the single dataCollectionDefaultEnabled entry; it stays empty
                    // when app.w() is false.
                    Bundle bundle = new Bundle(1);
                    if (app.w()) {
                        // Follow changes of the default data collection switch
                        subscriber.subscribe(com.google.firebase.b_2.class, new Executor() {

                                // Runs each event callback directly on the thread that posts it,
                                // with no thread switch.
                                public void execute(Runnable command) {
                                    command.run();
                                }
                            },
                             event -> {
                                    boolean enabled = ((com.google.firebase.b_2) event.getPayload()).a;
                                    // Uses the same class lock as construction, so an event posted
                                    // from another thread during getInstance waits until instance
                                    // is assigned before checkNotNull reads it.
                                    synchronized (AnalyticsConnectorImpl.class) {
                                        AnalyticsConnector connector = instance;
                                        ((AnalyticsConnectorImpl) Preconditions.checkNotNull(connector)).measurement.setDataCollectionEnabled(enabled);
                                    }
                            });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.v());
                    }
                    instance = new AnalyticsConnectorImpl(zzef.zzg(context, null, null, null, bundle).zzd());
                }
            }
        }
        return instance;
    }

    AnalyticsConnectorImpl( AnalyticsEventLogger measurement) {
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
        this.connectors = new ConcurrentHashMap();
    }

    private final boolean hasConnector(@NonNull String origin) {
        // An empty origin never counts as registered, whatever the map holds.
        return !origin.isEmpty() && connectors.containsKey(origin) && connectors.get(origin) != null;
    }

    @Override
    public void logEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle extras) {
        // A null bundle becomes an empty one despite @NonNull, so the checks below and putLong
        // always have a bundle to work on.
        if (extras == null) {
            extras = new Bundle();
        }
        // Each failed check drops the event silently; nothing is thrown or reported back to the
        // caller.
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.b(name, extras)) {
            return;
        }
        if (com.google.firebase.analytics.connector.internal.b_2.a(origin, name, extras)) {
            // Only for origin "clx" with name "_ae" is "_r"=1 added, and it is written into the
            // caller's own bundle unless that bundle was null.
            if ("clx".equals(origin) && "_ae".equals(name)) {
                extras.putLong("_r", 1L);
            }
            measurement.logEvent(origin, name, extras);
        }
    }

    @Override
    public void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value) {
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.e(origin, name)) {
            return;
        }
        // Reached only when both the d and e checks pass; otherwise the property is dropped
        // without notice.
        measurement.setUserProperty(origin, name, value);
    }

    @Override
    @NonNull
    @WorkerThread
    public AnalyticsConnector.Listener registerConnector(@NonNull String origin, @NonNull AnalyticsConnector.ConnectorListener listener) {
        Preconditions.checkNotNull(listener);
        // Returns null despite @NonNull; for example, a second "clx" registration returns null and
        // keeps the first connector.
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin) || this.hasConnector(origin)) {
            return null;
        }
        Object connector;
        AnalyticsEventLogger logger = this.measurement;
        connector = null;
        // Any other origin that passes d ends with connector null, so nothing is stored and null
        // is returned.
        if ("fiam".equals(origin)) {
            connector = new com.google.firebase.analytics.connector.internal.d_2(logger, listener);
        } else if ("clx".equals(origin)) {
            connector = new f_2(logger, listener);
        }
        if (connector != null) {
            connectors.put(origin, connector);
            // The returned Listener declares no members; the connector can be reached only through
            // the connectors map.
            Listener connector2 = new Listener() {
            };
            return connector2;
        }
        return null;
    }
}
