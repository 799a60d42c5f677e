// Stand-in for the Google Identity sign-in request (play-services-auth), which no reachable
// registry serves. Holds the server client id the sign-in intent asks an ID token for.
package com.google.android.gms.auth.api.identity;

import androidx.annotation.NonNull;

public final class GetSignInIntentRequest {
    private final String serverClientId;

    private GetSignInIntentRequest(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        @NonNull
        public Builder setServerClientId(@NonNull String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        @NonNull
        public GetSignInIntentRequest build() {
            return new GetSignInIntentRequest(serverClientId);
        }
    }
}
