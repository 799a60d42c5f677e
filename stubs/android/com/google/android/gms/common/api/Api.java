// Stand-in for play-services-base's Api descriptor: an API's name, the builder that makes its client and the key
// that identifies that client; with the option marker types the sign-in and dynamic-links clients use.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

public final class Api<O extends Api.ApiOptions> {
    private final String name;
    private final AbstractClientBuilder<?, O> clientBuilder;
    private final ClientKey<?> clientKey;

    public <C extends Client> Api(@NonNull String name, @NonNull AbstractClientBuilder<C, O> clientBuilder,
                                  @NonNull ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }

    /** A connection to a Play services API. */
    public interface Client {
    }

    /** Identifies the client of one API. */
    public static final class ClientKey<C extends Client> {
    }

    /** Makes the client of one API. */
    public abstract static class AbstractClientBuilder<T extends Client, O> {
        public T buildClient(@NonNull Context context, @NonNull Looper looper, @NonNull ClientSettings clientSettings,
                             @NonNull O apiOptions, @NonNull GoogleApiClient.ConnectionCallbacks connectedListener,
                             @NonNull GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
            return buildClient(context, looper, clientSettings, apiOptions,
                    (ConnectionCallbacks) connectedListener, (OnConnectionFailedListener) connectionFailedListener);
        }

        public T buildClient(@NonNull Context context, @NonNull Looper looper, @NonNull ClientSettings clientSettings,
                             @NonNull O apiOptions, @NonNull ConnectionCallbacks connectionCallbacks,
                             @NonNull OnConnectionFailedListener onConnectionFailedListener) {
            throw new UnsupportedOperationException("buildClient must be implemented");
        }
    }
}
