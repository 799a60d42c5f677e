// Stand-in for play-services-fido's FidoAppIdExtension, which no reachable registry serves: the
// app id of the FIDO AppID extension.
package com.google.android.gms.fido.fido2.api.common;

public class FidoAppIdExtension {
    private final String appId;

    public FidoAppIdExtension(String appId) {
        this.appId = appId;
    }
}
