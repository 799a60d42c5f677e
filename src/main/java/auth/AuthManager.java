/*
 * Routes sign-in and sign-out requests by an auth-method key to a provider handler built by
 * reflection, then finishes successful provider sign-ins in Firebase through one lazily created
 * FirebaseAuthHandler. Sign-in attaches a headless proxy fragment to the activity, hands it the
 * new handler and calls onAttach. The handler's result comes back through a lambda that either
 * starts the Firebase sign-in or forwards the failure to the caller's callback. Sign-out ends the
 * Firebase session before asking the matching handler to sign out.
 */
package auth;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.auth.AuthCredential;
import com.ellevik.teameet.thirdpartauth.AuthProvider;
import com.ellevik.teameet.thirdpartauth.SignInResult;
import com.ellevik.teameet.thirdpartauth.SignOutResultInfo;
import com.ellevik.teameet.thirdpartauth.TokenCallback;
import com.ellevik.teameet.thirdpartauth.internal.AuthProxyFragment;
import com.ellevik.teameet.thirdpartauth.internal.google.GoogleAuthHandler;
import com.ellevik.teameet.thirdpartauth.internal.google.OldGoogleAuthHandler;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import app.util2.FileLogger;

/**
 * 负责管理各种登录方式
 */

public class AuthManager implements AuthProvider {
    /**
     * Holds exactly the "google" and "old_google" keys. Each class must have a public constructor
     * taking (Activity, AuthCallback), or createInstance yields null.
     */
    private Map<String, Class<? extends AuthHandlerBase>> handlerClasses = new HashMap<>();
    private FirebaseAuthHandler handler;


    public AuthManager() {
        handlerClasses.put("google", GoogleAuthHandler.class);
        handlerClasses.put("old_google", OldGoogleAuthHandler.class);
    }

    /** 创建或获取fragment来处理第三方登录 **/
    private AuthProxyFragment getOrCreateProxyFragment(@NonNull AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Reusing the fragment by its tag keeps one proxy per activity across repeated sign-in
        // calls.
        Fragment fragment = fragmentManager.findFragmentByTag("TMTAuthProxyFragment");
        if (fragment == null) {
            fragment = AuthProxyFragment.newInstance();
            // commitNow attaches the fragment synchronously, so it is ready before onAttach is
            // called on it.
            fragmentManager.beginTransaction().add(fragment, "TMTAuthProxyFragment").commitNow();
        }
        return (AuthProxyFragment) fragment;
    }

    public static <P> P createInstance(Class<P> c, Class[] constructorParameterTypes, Object[] constructorArgs) {
        P p = null;
        try {
            // getConstructor matches only public constructors whose declared parameter types equal
            // these exactly. An AppCompatActivity argument still fits because the declared type is
            // Activity.
            Constructor<P> cc = c.getConstructor(constructorParameterTypes);
            p = cc.newInstance( constructorArgs);
        }catch (Exception ex)
        {
            // Any failure in the lookup or in construction is printed, and null is returned.
            ex.printStackTrace();
        }
        return p;
    }


    /**
     * Created lazily on first use and reused from then on.
     */
    private FirebaseAuthHandler getFirebaseHandler() {
        if (handler==null)
        {
            handler = new FirebaseAuthHandler();
        }
        return handler;
    }

    private void handleAuthResult(com.ellevik.teameet.thirdpartauth.AuthCallback finishCallback, AppCompatActivity activity,AuthCallback.AuthResult authResult)
    {
        int code = authResult.getCode();
        AuthCredential authCredential = authResult.getCredential();
        // Code 0 means the provider succeeded: onStart is signalled before the asynchronous
        // Firebase sign-in, whose result later reaches the same callback. Any other code is passed
        // through with its message, for example -1 from a handler failure.
        if (code == 0) {
            finishCallback.onStart();
            getFirebaseHandler().signIn(activity, authCredential, finishCallback);
        } else {
            finishCallback.onResult(new SignInResult(code, authResult.getMessage()));
        }
    }
    private static void handleSignOutResult(TokenCallback tokenCallback,AuthCallback.AuthResult authResult)
    {
        int code = authResult.getCode();
        String resultMsg = authResult.getMessage();
        FileLogger.debug("ThirdPartAuth","signOut diffMethodAuthCompleteListener resultCode="+code+",resultMsg="+resultMsg);
        // Without a callback, the result is only logged.
        if(tokenCallback != null) {
            tokenCallback.onToken(new SignOutResultInfo(code, resultMsg));
        }
    }
    /**
     * Performs sign-out: it ends the Firebase session, then builds a new
     * handler for authMethod, calls its signOut, and reports through tokenCallback.
     */
    @Override
    public void signOut(@NonNull AppCompatActivity activity,@NonNull String authMethod,TokenCallback tokenCallback) {
        FileLogger.debug("ThirdPartAuth","signOut authMethod="+authMethod);
        if(activity == null) {
            FileLogger.error("ThirdPartAuth","signOut activity is null");
            return;
        }
        if(TextUtils.isEmpty(authMethod)) {
            FileLogger.error("ThirdPartAuth","signOut authMethod is null");
            return;
        }

        // This also ends a Firebase session restored from an earlier run. Because this runs before the
        // method lookup, it also runs for an unsupported authMethod.
        getFirebaseHandler().signOut();

        // The lookup uses the exact key, so "Google" finds nothing and ends here after the
        // Firebase sign-out has already run.
        Class handlerClazz = handlerClasses.get(authMethod);
        if(handlerClazz == null) {
            FileLogger.error("ThirdPartAuth","signOut authHandlerClass not supported authMethod="+authMethod);
            return;
        }
        // Sign-out results are reported as SignOutResultInfo; a handler's notifySignOut arrives
        // here as code 0 with its fixed message.
        AuthCallback finishCallback = (authResult)-> handleSignOutResult(tokenCallback, authResult);
        Class[] parameterTypes = {Activity.class, AuthCallback.class};
        Object[] parameters = {activity, finishCallback};
        AuthHandler currentAuthHandler = (AuthHandlerBase) createInstance(handlerClazz,parameterTypes,parameters);

        currentAuthHandler.signOut();
    }


    @Override
    public void signIn(@NonNull AppCompatActivity activity, @NonNull String authMethod, com.ellevik.teameet.thirdpartauth.AuthCallback externalCallback) {
        FileLogger.debug("ThirdPartAuth","signIn activity="+activity+",authMethod="+authMethod);
        if(activity == null) {
            FileLogger.error("ThirdPartAuth","signIn activity is null");
            return;
        }
        // Sign-in, unlike sign-out, returns early when no callback is given.
        if(externalCallback == null) {
            FileLogger.error("ThirdPartAuth","signIn listener is null");
            return;
        }
        if(TextUtils.isEmpty(authMethod)) {
            FileLogger.error("ThirdPartAuth","signIn authMethod is null");
            return;
        }

        Class handlerClazz = handlerClasses.get(authMethod);
        if(handlerClazz == null) {
            FileLogger.error("ThirdPartAuth","signIn authHandlerClass not supported authMethod="+authMethod);
            return;
        }

        AuthProxyFragment authProxyFragment = getOrCreateProxyFragment(activity);

        // The lambda captures the activity so the Firebase sign-in listener can be scoped to it.
        AuthCallback finishCallback = (authResult -> handleAuthResult(externalCallback, activity,authResult));
        Class[] parameterTypes = {Activity.class, AuthCallback.class};
        Object[] parameters = {activity, finishCallback};
        AuthHandler currentAuthHandler = (AuthHandlerBase) createInstance(handlerClazz,parameterTypes,parameters);

        // The handler is registered as the fragment's receiver before onAttach, so it is already
        // in place when it begins using the fragment.
        authProxyFragment.setResultCallback(currentAuthHandler);
        currentAuthHandler.onAttach(authProxyFragment);
    }

}
