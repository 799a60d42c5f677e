/*
 * Declares a sign-in client keyed by CredentialClientKey. It turns a result Intent into a
 * SignInCredential or throws ApiException, returns a Task giving a PendingIntent for a
 * GetSignInIntentRequest, and returns a Task for signing out.
 */
package auth.identity;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public interface SignInClient extends com.google.android.gms.common.api.HasApiKey<CredentialClientKey> {

    @NonNull
    SignInCredential getSignInCredentialFromIntent(@Nullable Intent intent) throws ApiException;

    @NonNull
    Task<PendingIntent> getSignInIntent(@NonNull GetSignInIntentRequest request);

    @NonNull
    Task<Void> signOut();
}
