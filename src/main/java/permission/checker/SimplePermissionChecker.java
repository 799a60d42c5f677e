/*
 * Reports a permission as held when the package manager grants it, without looking at app-ops, so
 * a permission whose operation is switched off still counts as granted.
 */
package permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Asks the package manager only.
 */
public class SimplePermissionChecker implements PermissionChecker {

    @Override
    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
