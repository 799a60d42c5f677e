/*
 * Builds a SignInClient as zbay from a non-null Activity and a fresh CredentialClientKey. A null
 * activity makes checkNotNull throw.
 */
package auth.identity;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.auth_api.zbay;

public final class SignInClientFactory {


    @NonNull
    public static SignInClient getSignInClient(@NonNull Activity activity) {
        return new zbay(Preconditions.checkNotNull(activity), new CredentialClientKey());
    }
}
