/*
 * Extends the Play services GmsClient base and supplies what it needs to bind this one service:
 * the service id, how to wrap the returned binder, and the descriptor and start action that name
 * the remote service.
 */
package app.dynamiclinks;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * The Play services connection behind DynamicLinksClient: binds the dynamic links service and
 * wraps its binder as an IDynamicLinksService.
 */
class DynamicLinksApiClient extends GmsClient<IDynamicLinksService> {
    /** Play services' id for the dynamic links service. */
    private static final int SERVICE_ID = 131;

    DynamicLinksApiClient(Context context, Looper looper, ClientSettings clientSettings,
                          GoogleApiClient.ConnectionCallbacks connectedListener,
                          GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The looper and both callbacks pass straight to the base class, which reports connection
        // success and failure through them.
        super(context, looper, SERVICE_ID, clientSettings, connectedListener, connectionFailedListener);
    }

    @Override
    protected IDynamicLinksService createServiceInterface(@NonNull IBinder binder) {
        // asInterface returns the local implementation when the binder lives in this process, or
        // else a proxy that carries calls across to the service.
        return IDynamicLinksService.Stub.asInterface(binder);
    }

    @NonNull
    @Override
    protected String getServiceDescriptor() {
        // Names the remote interface; it must match the one the service's binder declares.
        return "com.google.firebase.dynamiclinks.internal.IDynamicLinksService";
    }

    @NonNull
    @Override
    protected String getStartServiceAction() {
        return "com.google.firebase.dynamiclinks.service.START";
    }
}
