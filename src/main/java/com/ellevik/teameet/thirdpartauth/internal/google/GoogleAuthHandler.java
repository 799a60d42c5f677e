/*
 * Signs in with a Google account through the identity sign-in client and turns the returned Google
 * ID token into a Firebase credential. onAttach receives a fragment, requests a sign-in
 * PendingIntent and launches it from that fragment with request code 101. The result comes back
 * through onActivityResult, which acts only on that code. Outcomes reach the inherited callback
 * through notifySuccess, notifyFailure, notifySignOut or notifyError. signOut runs separately from
 * sign-in and reports only through the callback.
 */
package com.ellevik.teameet.thirdpartauth.internal.google;

import auth.AuthCallback;
import auth.AuthHandlerBase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import auth.identity.SignInClientFactory;

public class GoogleAuthHandler extends AuthHandlerBase {

    /**
     * Sign-in results are matched by this code, which differs from the 102 used by
     * OldGoogleAuthHandler.
     */
    private static final int PAL_GOOGLE_SIGN_IN_REQUEST = 101;

    public GoogleAuthHandler(@NonNull Activity activity, @NonNull AuthCallback callback) {
        super(activity, callback);
    }

    private void startSignInIntent(Fragment fragment, PendingIntent result) {
        // 1. 谷歌登录界面的弹出
        try {
            // Launching from the fragment routes the result to that fragment's onActivityResult.
            // The null fill-in intent and zero flags send the intent unchanged.
            fragment.startIntentSenderForResult(result.getIntentSender(), PAL_GOOGLE_SIGN_IN_REQUEST,
                    null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            notifyFailure(callback, ExceptionUtils.getMessage(e));
        }
    }

    private void failSignIn(Exception e) {
        notifyFailure(callback, ExceptionUtils.getMessage(e));
    }

    private void completeSignOut(Void aVoid) {
        notifySignOut(callback);
    }

    private void failSignOut(Exception e) {
        notifyError(callback, ExceptionUtils.getMessage(e));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results with any other request code are ignored and leave the callback unnotified.
        if (requestCode == PAL_GOOGLE_SIGN_IN_REQUEST) {
            try {
                // 1. 谷歌账号选择并登录完成，从data里拿到登录信息，
                SignInCredential googleCredential = SignInClientFactory.getSignInClient(activity)
                        .getSignInCredentialFromIntent(data);
                // 2. 用登录信息生成Firebase凭据
                AuthCredential firebaseCredential = GoogleAuthProvider
                        .getCredential(googleCredential.getGoogleIdToken(), null);
                // getCredential receives null as its access token, so only the Google ID token
                // backs the Firebase credential.
                notifySuccess(callback, firebaseCredential);
            }  catch (ApiException e) {
                notifyFailure(callback, ExceptionUtils.getMessage(e));
            } catch (Exception e) {
                // Any other failure while reading the credential also ends in notifyFailure
                // instead of propagating out of onActivityResult.
                notifyFailure(callback, ExceptionUtils.getMessage(e));
            }
        }
    }

    @Override
    public void onAttach(@NonNull Fragment fragment) {
        FileLogger.debug(tag, "signIn");
        // 1. 初始化Google登录
        GetSignInIntentRequest request = GetSignInIntentRequest.builder()
                .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .build();
        // The request is asynchronous, so onAttach returns before the intent is launched. A
        // failure to obtain the intent goes to failSignIn.
        SignInClientFactory.getSignInClient(activity).getSignInIntent(request)
                .addOnSuccessListener(result -> startSignInIntent(fragment, result))
                .addOnFailureListener(e -> failSignIn(e));
    }

    @Override
    public void signOut() {
        FileLogger.debug(tag, "signOut");
        // Sign-out success becomes notifySignOut and failure becomes notifyError, whereas sign-in
        // failures use notifyFailure.
        SignInClientFactory.getSignInClient(activity).signOut()
                .addOnSuccessListener(this::completeSignOut)
                .addOnFailureListener(this::failSignOut);
    }
}
