/*
 * Fetches the ComponentLookup implementation registered in a FirebaseApp's component container.
 */
package app.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

/**
 * 组件查找器
 */
public abstract class ComponentLookup {

    @NonNull
    public static synchronized ComponentLookup get() {
        // FirebaseApp.getInstance throws IllegalStateException if the default app has not been
        // initialized.
        return fromApp(FirebaseApp.getInstance());
    }

    @NonNull
    public static synchronized ComponentLookup fromApp(@NonNull FirebaseApp firebaseApp) {
        // The class is abstract, so the instance always comes from the app's registered
        // components.
        return firebaseApp.get(ComponentLookup.class);
    }
}
