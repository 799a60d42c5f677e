// Stand-in for FirebaseApp of Firebase (com.google.firebase:firebase-common), which no registry the build uses
// serves. Holds the default app and the components registered with it. No Firebase library is present, so no
// component is registered unless code registers one; get() then answers null.
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    @Nullable
    private final Context applicationContext;

    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    private FirebaseApp(@Nullable Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * The default app. The real library creates it at process start from a content provider; here it is created on
     * first use, without a context.
     */
    @NonNull
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(null);
        }
        return defaultApp;
    }

    @Nullable
    public Context getApplicationContext() {
        return applicationContext;
    }

    @Nullable
    public <T> T get(@NonNull Class<T> anInterface) {
        return anInterface.cast(components.get(anInterface));
    }
}
