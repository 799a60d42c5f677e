package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 页面跳转工具
 * Starts an activity by class, with an optional bundle as its extras. A context that is not an
 * activity starts it in a new task.
 */
public class ActivityLauncher {

    public static void start(@NonNull Context context, @NonNull Class<? extends Activity> clazz) {
        start(context, clazz, null);
    }

    public static void start(@NonNull Context context, @NonNull Class<? extends Activity> clazz, @Nullable Bundle bundle) {
        context.startActivity(buildIntent(context, clazz, bundle));
    }

    public static void launch(@NonNull Context context, @NonNull Class<? extends Activity> clazz) {
        start(context, clazz, null);
    }

    public static void launch(@NonNull Context context, @NonNull Class<? extends Activity> clazz, @Nullable Bundle bundle) {
        start(context, clazz, bundle);
    }

    public static void startActivity(@NonNull Context context, @NonNull Class<? extends Activity> clazz) {
        start(context, clazz, null);
    }

    public static void startActivity(@NonNull Context context, @NonNull Class<? extends Activity> clazz, @Nullable Bundle bundle) {
        start(context, clazz, bundle);
    }

    /**
     * Starts the page without the window transition.
     */
    public static void launchNoAnimation(@NonNull Context context, @NonNull Class<? extends Activity> clazz, @Nullable Bundle bundle) {
        Intent intent = buildIntent(context, clazz, bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Starts the page in place of the current one: an activity context is finished after the start.
     */
    public static void startReplace(@NonNull Context context, @NonNull Class<? extends Activity> clazz, @Nullable Bundle bundle) {
        context.startActivity(buildIntent(context, clazz, bundle));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private static Intent buildIntent(@NonNull Context context, @NonNull Class<? extends Activity> clazz, @Nullable Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
