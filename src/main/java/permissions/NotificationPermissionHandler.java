/*
 * Permission handler that requires only POST_NOTIFICATIONS. It stores no rationale and no denied
 * tip for that permission.
 */
package permissions;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.permission.handler.PermissionInfo;

public class NotificationPermissionHandler extends PermissionHandler {
    public NotificationPermissionHandler(@NonNull Activity activity) {
        super(activity);
        PermissionInfo notificationPermission = new PermissionInfo("android.permission.POST_NOTIFICATIONS");

        // With no map entries, the base dialog builder adds no line for this permission.
        requiredPermissions.add(notificationPermission);
    }
}
