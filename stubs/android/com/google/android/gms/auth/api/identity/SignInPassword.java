// Stand-in for play-services-auth's SignInPassword, which no reachable registry serves: a saved
// user id and password.
package com.google.android.gms.auth.api.identity;

public final class SignInPassword {
    private final String id;
    private final String password;

    public SignInPassword(String id, String password) {
        this.id = id;
        this.password = password;
    }
}
