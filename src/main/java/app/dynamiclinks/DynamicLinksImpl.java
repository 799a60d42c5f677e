/*
 * Holds what the dynamic-links component needs: a GoogleApi client, the FirebaseApp it belongs to
 * and a provider of the analytics connector. The public two-argument constructor builds the client
 * from the app's application context and hands over to the testable one.
 */
package app.dynamiclinks;

import android.util.Log;

import app.components.ComponentProvider;
import app.firebase.ComponentLookup;
import analytics.connector.AnalyticsConnector;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.firebase.FirebaseApp;

public class DynamicLinksImpl extends ComponentLookup {
    private final GoogleApi<Api.ApiOptions.NoOptions> client;
    private final FirebaseApp firebaseApp;
    private final ComponentProvider<AnalyticsConnector> analytics;

    @VisibleForTesting
    public DynamicLinksImpl(
            GoogleApi<Api.ApiOptions.NoOptions> client,
            FirebaseApp firebaseApp,
            ComponentProvider<AnalyticsConnector> analytics) {

        this.client = client;
        // Preconditions.checkNotNull throws NullPointerException on null, so construction fails at
        // once; the client and the analytics provider are not checked.
        this.firebaseApp = Preconditions.checkNotNull(firebaseApp);
        this.analytics = analytics;

        // The provider is queried once here only to warn that event logging is unavailable. The
        // result is not kept, and the stored provider can still be asked later.
        if (analytics.get() == null) {
            Log.w("FDL",
                    "FDL logging failed. Add a dependency for Firebase Analytics to your app to enable logging of Dynamic Link "
                            + "events.");
        }
    }

    public DynamicLinksImpl(
            FirebaseApp firebaseApp,
            ComponentProvider<AnalyticsConnector> analytics) {

        // Builds the client from the app's application context, so firebaseApp must not
        // be null here.
        this(
                new app.dynamiclinks.DynamicLinksClient(firebaseApp.getApplicationContext()),
                firebaseApp,
                analytics);
    }
}
