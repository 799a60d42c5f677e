// Stand-in for play-services-auth's sign-in client implementation (internal class zbay), which no
// reachable registry serves. The chooser is the stand-in's: the account "the user picks" is the one
// set with GoogleSignIn.setChosenAccount; with none set the user cancelled.
package com.google.android.gms.internal.auth_api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import auth.identity.CredentialClientKey;
import auth.identity.SignInClient;

public final class zbay implements SignInClient {
    private final Activity activity;

    /**
     * The key is ignored here, so the options it carries never reach this client. The public
     * sign-in client keeps them and uses them on every call to Play services.
     */
    public zbay(@NonNull Activity activity, @NonNull CredentialClientKey key) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public SignInCredential getSignInCredentialFromIntent(@Nullable Intent intent) throws ApiException {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
        if (!task.isSuccessful()) {
            Exception e = task.getException();
            throw e instanceof ApiException ? (ApiException) e : new ApiException(8, String.valueOf(e));
        }
        return new SignInCredential(task.getResult().getIdToken());
    }

    @NonNull
    @Override
    public Task<PendingIntent> getSignInIntent(@NonNull GetSignInIntentRequest request) {
        // The public client gets its pending intent from Play services. Here it is a local intent
        // with the sign-in action, aimed at the app's own package, so the chooser runs inside the
        // app.
        Intent intent = new Intent(GoogleSignInClient.ACTION_SIGN_IN);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("serverClientId", request.getServerClientId());
        return Tasks.forResult(PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @NonNull
    @Override
    public Task<Void> signOut() {
        return GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}
