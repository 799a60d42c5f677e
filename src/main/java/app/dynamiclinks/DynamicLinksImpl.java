package app.dynamiclinks;

import android.util.Log;

import app.components.ComponentProvider;
import app.firebase.ComponentLookup;
import analytics.connector.AnalyticsConnector;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.internal.p_2;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.firebase.e_2;

public class DynamicLinksImpl extends ComponentLookup {
    private final c_2<a_2.d_2.c_2> client;
    private final e_2 firebaseApp;
    private final ComponentProvider<AnalyticsConnector> analytics;

    /**
     * Constructor that accepts a prepared client instead of building one.
     */
    @VisibleForTesting
    public DynamicLinksImpl(
            c_2<a_2.d_2.c_2> client,
            e_2 firebaseApp,
            ComponentProvider<AnalyticsConnector> analytics) {

        this.client = client;
        this.firebaseApp = p_2.l(firebaseApp);
        this.analytics = analytics;

        // The analytics provider is read once, only to decide whether to warn. A missing analytics
        // component does not stop construction.
        if (analytics.get() == null) {
            Log.w("FDL",
                    "FDL logging failed. Add a dependency for Firebase Analytics to your app to enable logging of Dynamic Link "
                            + "events.");
        }
    }

    public DynamicLinksImpl(
            e_2 firebaseApp,
            ComponentProvider<AnalyticsConnector> analytics) {

        // Builds the client from the context returned by firebaseApp.l(), so firebaseApp must not
        // be null here.
        this(
                new app.dynamiclinks.DynamicLinksClient(firebaseApp.l()),
                firebaseApp,
                analytics);
    }
}
