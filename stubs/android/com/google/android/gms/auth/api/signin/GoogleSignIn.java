// Stand-in for Google Sign-In (play-services-auth), which no reachable registry serves.
// The account chooser is simulated: a test or the start command sets the account "the user picks"
// with setChosenAccount; with no account set the user cancelled (status 12501, as the real API).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount chosenAccount;
    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /** Stand-in hook: the account the user picks in the chooser; null means the user cancels. */
    public static void setChosenAccount(@Nullable GoogleSignInAccount account) {
        chosenAccount = account;
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Activity activity, @NonNull GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Reads the chooser's answer for a sign-in intent result. */
    @NonNull
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        GoogleSignInAccount account = chosenAccount;
        if (data == null || account == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        lastSignedInAccount = account;
        return Tasks.forResult(account);
    }

    @Nullable
    public static GoogleSignInAccount getLastSignedInAccount(@Nullable Context context) {
        return lastSignedInAccount;
    }

    static void signedOut() {
        lastSignedInAccount = null;
    }
}
