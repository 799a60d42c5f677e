/*
 * Implements PermissionHelper for a plain Context with no Activity. It looks up the rationale
 * method on the PackageManager's runtime class through reflection. Launches are started in a new
 * task, and launching for a result is refused because no Activity exists to receive it.
 */
package permission3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class ContextPermissionHelper extends PermissionHelper {
    private Context context;

    public ContextPermissionHelper(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Class<?> pmClass = pm.getClass();
        try {
            // getMethod finds only public methods, including inherited ones, on the runtime class.
            // Any failure is caught and treated as false: a missing method, a failed invoke, or a
            // null result that fails to unbox.
            Method method = pmClass.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return (Boolean) method.invoke(pm, permission);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void startIntent(Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The
        // flag is added to the caller's Intent itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {
        // With only a Context, nothing could receive the result, so this always throws.
        throw new UnsupportedOperationException("Unsupported operation.");
    }
}
