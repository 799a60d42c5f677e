package permission.checker;

import android.content.Context;

/**
 * Uses the support library's check, which also looks at the permission's app-op, so a permission
 * switched off in the system settings counts as denied.
 */
public class LegacyPermissionChecker implements PermissionChecker {

    @Override
    public boolean isGranted(Context context, String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission)
                == androidx.core.content.PermissionChecker.PERMISSION_GRANTED;
    }
}
