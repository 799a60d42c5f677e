/*
 * Bridges analytics event delivery and listener registration across the moment an analytics
 * connector becomes available. Until the deferred provider delivers it, events go to the handler
 * given at construction and listeners go to the initial source, and are also recorded while that
 * source is a c_2. onAnalyticsAvailable registers an AnalyticsListener with the connector, hands
 * the recorded listeners to a new t1.d_2, then swaps both volatile fields under the object lock.
 * The lambdas from getEventHandler and getAnalyticsListener read those fields on every call, so
 * callers may keep them across the swap.
 */
package analytics2;

import android.os.Bundle;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import n2.a_2;

import t1.f_2;

import u1.b_2;
import u1.c_2;

public class AnalyticsConnectorHandler {
    private final a_2<m1.a_2> analyticsProvider;

    private volatile b_2 analyticsListener;
    @GuardedBy("this")
    private final List<u1.a_2> pendingListeners;
    private volatile t1.a_2 eventHandler;

    public AnalyticsConnectorHandler(a_2<m1.a_2> analyticsProvider) {
        this(analyticsProvider, new c_2(), new f_2());
    }

    public AnalyticsConnectorHandler(
            a_2<m1.a_2> analyticsProvider,
            @NonNull b_2 firebaseAnalyticsListener,
            @NonNull t1.a_2 immediateAnalyticsEventHandler) {
        this.analyticsProvider = analyticsProvider;
        analyticsListener = firebaseAnalyticsListener;
        pendingListeners = new ArrayList<>();
        eventHandler = immediateAnalyticsEventHandler;

        // Runs after every field is assigned, so a provider callback arriving during this call
        // finds them set.
        subscribeAnalytics();
    }

    private void subscribeAnalytics() {
        analyticsProvider.a(
                provider -> onAnalyticsAvailable(provider));
    }

    /**
     * Reads the volatile field without the lock, so an event goes to whichever handler is current
     * at that instant.
     */
    private void forwardEvent(@NonNull String name, @NonNull Bundle params) {
        eventHandler.a(name, params);
    }

    private void addListener(@NonNull u1.a_2 listener) {
        // Holds the same lock as the swap in onAnalyticsAvailable, so a listener is either
        // recorded before the hand-over loop or passed straight to the new source, and is not
        // dropped in between.
        synchronized (this) {
            // While no real source is available yet, keep the listener so it can be
            // registered with the real source later.
            if (analyticsListener instanceof c_2) {
                pendingListeners.add(listener);
            }
            analyticsListener.a(listener);
        }
    }

    private void onAnalyticsAvailable(n2.b_2 provider) {
        s1.f_2.f().b("AnalyticsConnector now available.");
        m1.a_2 analyticsConnector = (m1.a_2) provider.get();
        t1.e_2 analyticsConnectorWrapper = new t1.e_2(analyticsConnector);

        AnalyticsListener firebaseListener = new AnalyticsListener();
        m1.a_2.a_3 registration =
                registerAnalyticsListener(analyticsConnector, firebaseListener);
        // On failure the method returns early: the initial handler and source stay active and the
        // recorded listeners are never handed on.
        if (registration == null) {
            s1.f_2.f()
                    .k(
                            "Could not register Firebase Analytics listener;"
                                    + " a listener is already registered.");
            return;
        }

        s1.f_2.f().b("Registered Firebase Analytics listener.");
        t1.d_2 notifier = new t1.d_2();
        t1.c_2 notifyingEventHandler =
                new t1.c_2(
                        analyticsConnectorWrapper, 500, TimeUnit.MILLISECONDS);
        synchronized (this) {
            // Register pending listeners with the new source and switch to the new event handler.
            for (u1.a_2 pendingListener : pendingListeners) {
                notifier.a(pendingListener);
            }
            // Until these setters run, AnalyticsListener drops incoming events because both of its
            // listeners are still null.
            firebaseListener.setDefaultListener(notifier);
            firebaseListener.setCrashlyticsListener(notifyingEventHandler);
            analyticsListener = notifier;
            eventHandler = notifyingEventHandler;
        }
    }

    // Registers the listener with the "clx" origin, falling back to the "crash" origin;
    // returns null if neither registration succeeded.
    private static m1.a_2.a_3 registerAnalyticsListener(
            @NonNull m1.a_2 analyticsConnector,
            @NonNull AnalyticsListener listener) {
        m1.a_2.a_3 registration;

        registration = analyticsConnector.c("clx", listener);
        if (registration == null) {
            s1.f_2.f()
                    .b(
                            "Could not register AnalyticsConnectorListener with"
                                    + " Crashlytics origin.");
            registration = analyticsConnector.c("crash", listener);
            if (registration != null) {
                s1.f_2.f()
                        .k(
                                "A new version of the Google Analytics for Firebase SDK is now"
                                        + " available. For improved performance and compatibility with"
                                        + " Crashlytics, please update to the latest version.");
            }
        }

        // A non-null result from either origin counts as success; the caller reads null as a
        // listener already being registered.
        return registration;
    }

    /**
     * Returns an event handler that forwards events to the currently active event handler.
     */
    public t1.a_2 getEventHandler() {
        return (name, parameters) -> forwardEvent(name, parameters);
    }

    /**
     * Returns a source that registers listeners with the currently active source.
     */
    public b_2 getAnalyticsListener() {
        return connectorListener -> addListener(connectorListener);
    }
}
