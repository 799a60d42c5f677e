package app.dynamiclinks;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.util.VisibleForTesting;

public class DynamicLinksClient extends c_2<a_2.d_2.c_2> {
    /**
     * The key and the builder together identify this API. The builder creates a
     * DynamicLinksApiClient and does not pass apiOptions on.
     */
    private static final a_2.g_2<DynamicLinksApiClient> clientKey = new a_2.g_2<>();
    private static final a_2.a_3<DynamicLinksApiClient, a_2.d_2.c_2> builder =
            new a_2.a_3<DynamicLinksApiClient, a_2.d_2.c_2>() {
                @Override
                public DynamicLinksApiClient buildClient(
                        Context context,
                        Looper looper,
                        com.google.android.gms.common.internal.e_2 clientSettings,
                        a_2.d_2.c_2 apiOptions,
                        d_2.b_2 connectedListener,
                        d_2.c_2 connectionFailedListener) {

                    return new DynamicLinksApiClient(
                            context, looper, clientSettings, connectedListener, connectionFailedListener);
                }
            };

    /**
     * Registered under the name DynamicLinks.API, using the builder and key above.
     */
    static final a_2<a_2.d_2.c_2> api =
            new a_2<>("DynamicLinks.API", builder, clientKey);

    @VisibleForTesting
    public DynamicLinksClient(@NonNull Context context) {
        // Only the context comes from the caller; the other three arguments are fixed constants.
        super(context, api, a_2.d_2.a, c_2.a_2.c);
    }
}
