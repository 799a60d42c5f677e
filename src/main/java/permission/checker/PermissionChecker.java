package permission.checker;

import android.content.Context;

/**
 * Tells whether one permission is held.
 */
public interface PermissionChecker {

    boolean isGranted(Context context, String permission);
}
