// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no reachable registry serves:
// a provider credential handed to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public abstract class AuthCredential {

    @NonNull
    public abstract String getProvider();
}
