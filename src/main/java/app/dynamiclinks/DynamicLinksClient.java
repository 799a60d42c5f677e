/*
 * Google Play services API client for the dynamic-links service. A static Api definition ties a
 * client key to a builder that creates DynamicLinksApiClient, and the constructor registers that
 * Api with no options and default settings. GoogleApi calls the builder to create the underlying
 * connection client.
 */
package app.dynamiclinks;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.util.VisibleForTesting;

public class DynamicLinksClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    private static final Api.ClientKey<DynamicLinksApiClient> clientKey = new Api.ClientKey<>();
    /**
     * Passes the looper, settings and both connection listeners supplied by the framework straight
     * through; the NoOptions argument is dropped because this API has none.
     */
    private static final Api.AbstractClientBuilder<DynamicLinksApiClient, Api.ApiOptions.NoOptions> builder =
            new Api.AbstractClientBuilder<DynamicLinksApiClient, Api.ApiOptions.NoOptions>() {
                @Override
                public DynamicLinksApiClient buildClient(
                        Context context,
                        Looper looper,
                        ClientSettings clientSettings,
                        Api.ApiOptions.NoOptions apiOptions,
                        GoogleApiClient.ConnectionCallbacks connectedListener,
                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {

                    return new DynamicLinksApiClient(
                            context, looper, clientSettings, connectedListener, connectionFailedListener);
                }
            };

    /**
     * The name, builder and key together identify this API to GoogleApi, and clientKey lets the
     * framework look up the built client.
     */
    static final Api<Api.ApiOptions.NoOptions> api =
            new Api<>("DynamicLinks.API", builder, clientKey);

    @VisibleForTesting
    public DynamicLinksClient(@NonNull Context context) {
        super(context, api, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
