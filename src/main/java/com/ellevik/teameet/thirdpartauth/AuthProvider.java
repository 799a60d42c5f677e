package com.ellevik.teameet.thirdpartauth;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * signIn reports through TokenCallback, signInWithCallback through AuthCallback. Neither callback
 * parameter is marked non-null.
 */
public interface AuthProvider {

    public void signIn(
            @NonNull final AppCompatActivity activity,
            @NonNull final String traceId,
            final TokenCallback callback);

    public void signInWithCallback(
            @NonNull final AppCompatActivity activity,
            @NonNull final String traceId,
            final AuthCallback callback);
}
