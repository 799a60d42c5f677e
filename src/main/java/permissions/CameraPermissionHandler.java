/*
 * Permission handler that always requires the camera group and, on request, the storage group as
 * well. Each required permission gets a title-and-rationale pair and a denied tip, and these fill
 * the collections that PermissionHandler reads.
 */
package permissions;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;

import app.permission2.TextPair;
import permission.Permissions;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.permission.handler.PermissionInfo;

public class CameraPermissionHandler extends PermissionHandler {
    public CameraPermissionHandler(@NonNull Activity activity) {
        // Delegates with withStorage false, so only the camera permission is required.
        this(activity, false);
    }

    public CameraPermissionHandler(@NonNull Activity activity, boolean withStorage) {
        super(activity);

        PermissionInfo cameraPermission = new PermissionInfo(Permissions.PermissionGroups.CAMERA);

        requiredPermissions.add(cameraPermission);

        // Stays null unless storage is actually added; the null checks below then skip its
        // rationale and denied tip.
        PermissionInfo storagePermission = null;

        if (withStorage) {
            // Storage is only added below Android Q (API 29). For example, withStorage true on API
            // 28 requires camera and storage, while on API 30 it requires camera alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                storagePermission = new PermissionInfo(Permissions.PermissionGroups.STORAGE);
                requiredPermissions.add(storagePermission);
            }
        }

        String appName = this.activity.getString(R.string.app_name);

        rationales.put(cameraPermission,
                new TextPair(
                        this.activity.getString(R.string.hil_camera_permissons),
                        this.activity.getString(R.string.hil_camera_permissons_rationale, appName)
                )
        );

        if (storagePermission != null) {
            rationales.put(storagePermission,
                    new TextPair(
                            this.activity.getString(R.string.hil_storage_permissons),
                            this.activity.getString(R.string.hil_storage_permissons_rationale, appName)
                    )
            );
        }

        deniedTips.put(cameraPermission, this.activity.getString(R.string.hil_denied_permission_tip_camera_permission, appName));

        if (storagePermission != null) {
            deniedTips.put(storagePermission, this.activity.getString(R.string.hil_denied_permission_tip_storage_permission, appName));
        }
    }
}
