/*
 * A process-wide holder that lazily creates one PackageHelper and hands out that same instance on
 * every call.
 */
package app.permission;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class PackageHelperHolder {

    private static final PackageHelperHolder instance = new PackageHelperHolder();

    private @Nullable PackageHelper helper = null;

    public static @NonNull PackageHelper getHelper(@NonNull Context context) {
        return instance.getHelperForContext(context);
    }

    @VisibleForTesting
    public final synchronized @NonNull PackageHelper getHelperForContext(@NonNull Context context) {
        // The first context passed decides the helper. Later calls return it whatever context they
        // pass, and the method lock keeps two threads from both creating one.
        if (helper == null) {
            // Prefers the application context so the cached helper does not keep a shorter-lived
            // context alive, and falls back to the given context when that is null.
            context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            helper = new PackageHelper(context);
        }
        return helper;
    }

}
