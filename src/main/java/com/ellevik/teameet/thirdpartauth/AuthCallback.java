/*
 * Callback that AuthProvider.signIn reports through; onResult takes a non-null SignInResult.
 */
package com.ellevik.teameet.thirdpartauth;

import androidx.annotation.NonNull;

public interface AuthCallback {

    void onStart();

    void onResult(@NonNull SignInResult result);
}
