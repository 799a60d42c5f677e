/*
 * Answers whether the app runs as an Instant App, caching the answer in static fields under the
 * class lock.
 */
package app.permission;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.SdkVersion;

public class InstantApps {

    @Nullable
    private static Boolean cachedInstantFlag = null;

    private static Context appContext;

    public static synchronized boolean isInstantApp(@NonNull Context context) {
        Context appContext = context.getApplicationContext();

        // The cache is reused only for the same application context object; any other context
        // clears it and computes the answer again.
        if (InstantApps.appContext != null && cachedInstantFlag != null && InstantApps.appContext == appContext) {
            return cachedInstantFlag;
        }
        cachedInstantFlag = null;

        // From Android O the PackageManager answers directly. Earlier versions use whether the
        // instant-apps runtime class can be loaded from this context's class loader.
        if (SdkVersion.isAtLeastO()) {
            cachedInstantFlag = appContext.getPackageManager().isInstantApp();
        } else {
            try {
                context.getClassLoader()
                        .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedInstantFlag = true;
            } catch (ClassNotFoundException e) {
                cachedInstantFlag = false;
            }
        }
        // The context is recorded only after the flag is set, so the next call can hit the cache.
        InstantApps.appContext = appContext;

        return cachedInstantFlag;
    }
}
