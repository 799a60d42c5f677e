// Stand-in for FirebaseCrashlytics of Firebase Crashlytics, which no registry the build uses serves. There is no
// crash backend: reports go to the Android log, and only while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";

    private static FirebaseCrashlytics instance;

    private volatile boolean collectionEnabled = true;

    private volatile String userId;

    private final Map<String, String> customKeys = Collections.synchronizedMap(new HashMap<>());

    @NonNull
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserId(@NonNull String identifier) {
        userId = identifier;
    }

    /**
     * A null value is kept as an empty string.
     */
    public void setCustomKey(@NonNull String key, @Nullable String value) {
        customKeys.put(key, value == null ? "" : value);
    }

    public void recordException(@NonNull Throwable throwable) {
        if (collectionEnabled) {
            Log.e(TAG, "non-fatal (user " + userId + ", keys " + customKeys + ")", throwable);
        }
    }
}
