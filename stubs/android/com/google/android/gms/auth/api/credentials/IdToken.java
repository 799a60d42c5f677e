// Stand-in for play-services-auth's credentials IdToken, which no reachable registry serves: an
// account type and the ID token issued for it.
package com.google.android.gms.auth.api.credentials;

public final class IdToken {
    private final String accountType;
    private final String idToken;

    public IdToken(String accountType, String idToken) {
        this.accountType = accountType;
        this.idToken = idToken;
    }
}
