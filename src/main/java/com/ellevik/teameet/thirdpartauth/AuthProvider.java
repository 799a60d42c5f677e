package com.ellevik.teameet.thirdpartauth;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * signOut reports through TokenCallback, signIn through AuthCallback. Neither callback
 * parameter is marked non-null.
 */
public interface AuthProvider {

    public void signOut(
            @NonNull final AppCompatActivity activity,
            @NonNull final String traceId,
            final TokenCallback callback);

    public void signIn(
            @NonNull final AppCompatActivity activity,
            @NonNull final String traceId,
            final AuthCallback callback);
}
