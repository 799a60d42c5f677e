/*
 * Base for provider handlers that are built with an activity and an internal callback. Subclasses
 * report back through the notify helpers, which wrap each outcome as an AuthResult: code -1 for
 * failure or error, code 0 plus the credential for success, and code 0 with a fixed message for
 * sign-out.
 */
package auth;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.firebase.auth.AuthCredential;

public abstract class AuthHandlerBase implements AuthHandler {
    protected final String tag;
    @NonNull
    protected Activity activity;

    @NonNull
    protected AuthCallback callback;

    public AuthHandlerBase(@NonNull Activity activity, @NonNull AuthCallback callback) {
        // Uses the runtime subclass name, so each concrete handler logs under its own tag.
        tag = getClass().getSimpleName();
        this.activity = activity;
        this.callback = callback;
    }

    protected void notifyFailure(@NonNull AuthCallback authResultCallback, String message) {
        // The callback is passed in rather than read from the field, and a null one drops the
        // result silently.
        if (authResultCallback != null) {
            AuthCallback.AuthResult authResult = new AuthCallback.AuthResult(-1, message);
            authResultCallback.onResult(authResult);
        }
    }

    protected void notifySuccess(@NonNull AuthCallback authResultCallback, AuthCredential authCredential) {
        if (authResultCallback != null) {
            AuthCallback.AuthResult authResult = new AuthCallback.AuthResult(0, null, authCredential);
            authResultCallback.onResult(authResult);
        }
    }


    protected void notifyError(@NonNull AuthCallback authResultCallback, String message) {
        if (authResultCallback != null) {
            AuthCallback.AuthResult authResult = new AuthCallback.AuthResult(-1, message);
            authResultCallback.onResult(authResult);
        }
    }
    protected void notifySignOut(@NonNull AuthCallback authResultCallback) {
        if (authResultCallback != null) {
            AuthCallback.AuthResult authResult = new AuthCallback.AuthResult(0,"sign out success");
            authResultCallback.onResult(authResult);
        }
    }


}
