// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no reachable registry serves.
// Signing in with a Google credential accepts the token of the account the user signed in with in
// the Google sign-in stand-in and makes that account the current user; any other credential fails.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    @NonNull
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        if (!(credential instanceof GoogleAuthProvider.GoogleAuthCredential)) {
            return Tasks.forException(new IllegalArgumentException("Unsupported credential: " + credential.getProvider()));
        }
        String idToken = ((GoogleAuthProvider.GoogleAuthCredential) credential).idToken;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (idToken == null || account == null || !idToken.equals(account.getIdToken())) {
            return Tasks.forException(new IllegalStateException("The supplied auth credential is malformed or has expired."));
        }
        final FirebaseUser user = new FirebaseUser(account.getId(), idToken, account.getDisplayName(),
                account.getEmail(), null, account.getPhotoUrl());
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }
}
