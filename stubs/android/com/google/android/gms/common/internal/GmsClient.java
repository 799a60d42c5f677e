// Stand-in for play-services-basement's GmsClient: the base of a client bound to a Play services service. No Play
// services app is present, so the service is never bound; subclasses only describe it.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class GmsClient<T extends IInterface> implements Api.Client {
    @NonNull
    private final Context context;
    private final int serviceId;

    protected GmsClient(@NonNull Context context, @NonNull Looper looper, int serviceId,
                        @NonNull ClientSettings clientSettings,
                        @NonNull GoogleApiClient.ConnectionCallbacks connectedListener,
                        @NonNull GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.serviceId = serviceId;
    }

    @Nullable
    protected abstract T createServiceInterface(@NonNull IBinder binder);

    @NonNull
    protected abstract String getServiceDescriptor();

    @NonNull
    protected abstract String getStartServiceAction();
}
