// Stand-in for the Google Identity sign-in credential (play-services-auth), which no reachable
// registry serves. It carries the ID token of the account the user chose in the stand-in chooser.
package com.google.android.gms.auth.api.identity;

import androidx.annotation.Nullable;

public final class SignInCredential {
    private final String googleIdToken;

    public SignInCredential(@Nullable String googleIdToken) {
        this.googleIdToken = googleIdToken;
    }

    @Nullable
    public String getGoogleIdToken() {
        return googleIdToken;
    }
}
