/*
 * Signs in through a GoogleSignInClient that requests the email and an ID token, then converts the
 * account's ID token into a Firebase credential. The client is built once per handler and shared
 * by sign-in and sign-out. onAttach launches the sign-in intent from the given fragment with
 * request code 102. onActivityResult passes the matching result to handleSignInResult, which
 * reports through the inherited callback. signOut starts both a sign-out and an access revoke;
 * only the sign-out completion notifies the callback.
 */
package com.ellevik.teameet.thirdpartauth.internal.google;

import auth.AuthCallback;
import auth.AuthHandlerBase;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

// 旧版的Google登录，基于GoogleSignInOptions
public class OldGoogleAuthHandler extends AuthHandlerBase {

    private static final int PAL_GOOGLE_SIGN_IN_REQUEST = 102;

    private GoogleSignInClient signInClient;

    public OldGoogleAuthHandler(@NonNull Activity activity, @NonNull AuthCallback callback) {
        super(activity, callback);
    }

    /**
     * Created on first use and cached in signInClient, so sign-in, sign-out and revoke all use one
     * client with the same options.
     */
    private GoogleSignInClient getSignInClient() {
        if (signInClient == null) {
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .build();
            signInClient = GoogleSignIn.getClient(activity, googleSignInOptions);
        }
        return signInClient;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        // If getResult throws, account stays null and nothing after it runs. The ApiException
        // branch logs the status code before notifying.
        GoogleSignInAccount account = null;
        try {
            // 1. 谷歌账号选择并登录完成，从data里拿到登录信息，
            account = task.getResult(ApiException.class);

            // 2. 用登录信息生成Firebase凭据
            AuthCredential firebaseCredential = GoogleAuthProvider
                    .getCredential(account.getIdToken(), null);
            notifySuccess(callback, firebaseCredential);
        } catch (ApiException e) {
            FileLogger.warn(tag, "signInResult:failed code=" + e.getStatusCode());
            notifyFailure(callback, ExceptionUtils.getMessage(e));
        } catch (Exception e) {
            notifyFailure(callback, ExceptionUtils.getMessage(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == PAL_GOOGLE_SIGN_IN_REQUEST) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void onAttach(@NonNull Fragment fragment) {
        FileLogger.debug(tag, "signIn");
        // 1. 初始化Google登录
        Intent signInIntent = getSignInClient().getSignInIntent();
        // The fragment launches the intent, so the result returns to that fragment's
        // onActivityResult under code 102.
        fragment.startActivityForResult(signInIntent, PAL_GOOGLE_SIGN_IN_REQUEST);
    }

    @Override
    public void signOut() {
        FileLogger.debug(tag, "signOut");

        // Binding the listener to the activity removes it if that activity stops first, and in
        // that case the callback is not notified.
        getSignInClient().signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                FileLogger.debug(tag, "signOut onComplete isSuccessful=" + task.isSuccessful());
                // The callback is told of sign-out whether or not the task succeeded; the outcome
                // shows only in the log.
                notifySignOut(callback);
            }
        });

        // Revoke runs alongside sign-out on the same client and reports only to the log, so the
        // callback does not wait for it.
        getSignInClient().revokeAccess().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                FileLogger.debug(tag, "revokeAccess onComplete isSuccessful=" + task.isSuccessful());
            }
        });
    }
}
