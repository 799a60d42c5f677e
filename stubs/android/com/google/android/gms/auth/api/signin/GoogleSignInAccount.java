// Stand-in for Google Sign-In (play-services-auth), which no reachable registry serves: the account
// the user picked in the stand-in chooser (see GoogleSignIn.setChosenAccount).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import androidx.annotation.Nullable;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    /**
     * Public constructor so the stub chooser can make accounts; the real GoogleSignInAccount is
     * built by Play services, not by app code.
     */
    public GoogleSignInAccount(String id, String idToken, String email, String displayName,
                               @Nullable String photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
