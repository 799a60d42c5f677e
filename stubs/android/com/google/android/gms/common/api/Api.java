// Stand-in for play-services-base's Api descriptor: only the option marker types that the
// sign-in client's key implements.
package com.google.android.gms.common.api;

public final class Api {
    private Api() {
    }

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }
    }
}
