/*
 * Wraps the FirebaseAuth instance. signIn submits a credential and, when the task completes,
 * builds user info from the current user (ID token, name, email, phone, photo URL) and reports it;
 * signOut ends the current Firebase session. A missing credential, a failed task, or user info
 * that cannot be built each becomes a -1 result with a message.
 */
package auth;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ellevik.teameet.thirdpartauth.AuthCallback;
import com.ellevik.teameet.thirdpartauth.SignInResult;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

/**
 * Turns a provider credential into a Firebase sign-in and reports the outcome to a AuthCallback
 * with code 0 or -1.
 */
public class FirebaseAuthHandler {
    private static final String tag = "FirebaseAuthHandler";
    private FirebaseAuth auth;

    public FirebaseAuthHandler() {
        // FirebaseAuth.getInstance() returns the default app's shared instance, so the session is
        // the same one any other holder of that instance sees.
        auth = FirebaseAuth.getInstance();
    }

    private void notifyFailure(AuthCallback authCallback, String message) {
        if (authCallback != null) {
            SignInResult authResult = new SignInResult(-1, message);
            authCallback.onResult(authResult);
        }
    }

    private void notifySuccess(AuthCallback authCallback, SignInResult.UserInfo userInfo) {
        if (authCallback != null) {
            // Success carries no message, only the user info.
            SignInResult authResult = new SignInResult(0, null, userInfo);
            authCallback.onResult(authResult);
        }
    }

    private SignInResult.UserInfo createUserInfo(FirebaseUser firebaseUser) {
        SignInResult.UserInfo userInfo = null;
        if (firebaseUser != null) {
            try {
                String photoUrl = null;
                // Photo URL errors are caught on their own, so they leave photoUrl null without
                // losing the rest of the user info.
                try {
                    Uri photoUri = firebaseUser.getPhotoUrl();
                    FileLogger.debug(tag, "createUserInfo photoUri: " + photoUri);
                    if (photoUri != null) {
                        photoUrl = photoUri.toString();
                    }
                } catch (Exception e2) {
                    FileLogger.error(tag, ExceptionUtils.getStackTraceString(e2));
                }
                // Any exception here, including from getResult(), is logged and leaves userInfo
                // null.
                userInfo = new SignInResult.UserInfo(firebaseUser.getIdToken(false).getResult().getToken(),
                      firebaseUser.getDisplayName(),
                        firebaseUser.getEmail(),
                        firebaseUser.getPhoneNumber(),
                        photoUrl);
            } catch (Exception e) {
                FileLogger.error(tag, ExceptionUtils.getStackTraceString(e));
            }
        }
        return userInfo;
    }

    private void onSignInComplete(AuthCallback authCallback, Task task) {
        // On success, the user info comes from auth.getCurrentUser(), and a null user or any
        // failure while building the info becomes a -1 result. On failure, the message is the
        // stack trace text of the task's exception.
        if(task.isSuccessful()) {
            // Sign in success
            FileLogger.debug(tag, "signInWithCredential:success");
            final SignInResult.UserInfo userInfo = createUserInfo(auth.getCurrentUser());
            if(userInfo == null) {
                // userInfo为空，异常情况
                String message = "signInWithCredential:success but userInfo is null";
                notifyFailure(authCallback, message);
                return;
            }
            notifySuccess(authCallback, userInfo);
        } else {
            // If sign in fails
            notifyFailure(authCallback, ExceptionUtils.getStackTraceString(task.getException()));
        }
    }


    public void signIn(@NonNull Activity activity, AuthCredential authCredential, AuthCallback authCallback) {
        FileLogger.debug(tag, "signIn");
        if(authCredential != null) {
            // The listener is scoped to the activity, so the Tasks API removes it when the
            // activity stops, and no result is delivered after that.
            auth.signInWithCredential(authCredential).addOnCompleteListener(activity, task -> onSignInComplete(authCallback, task));
        } else {
            notifyFailure(authCallback, "signIn failed: authCredential is null");
        }
    }

    public void signOut() {
        FileLogger.debug(tag, "signOut");
        // Clears the signed-in user, and no callback is invoked.
        auth.signOut();
    }
}
