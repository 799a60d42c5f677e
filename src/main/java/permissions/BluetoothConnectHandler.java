/*
 * Permission handler for the BLUETOOTH_CONNECT permission alone. The constructor fills the three
 * collections inherited from PermissionHandler: the required list, a title-and-rationale pair, and
 * a denied tip. The base class's overridden hooks read these entries back.
 */
package permissions;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.permission2.TextPair;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.permission.handler.PermissionInfo;

public class BluetoothConnectHandler extends PermissionHandler {
    public BluetoothConnectHandler(@NonNull Activity activity) {
        super(activity);

        PermissionInfo permissionInfo = new PermissionInfo("android.permission.BLUETOOTH_CONNECT");

        requiredPermissions.add(permissionInfo);
        // The app name is formatted into both the rationale text and the denied tip.
        String appName = this.activity.getString(R.string.app_name);
        rationales.put(permissionInfo,
                new TextPair(
                        this.activity.getString(R.string.hil_access_bluetooth_settings),
                        this.activity.getString(R.string.hil_access_bluetooth_settings_rationale, appName)
                )
        );

        deniedTips.put(permissionInfo, this.activity.getString(R.string.hil_denied_permission_tip_bluetooth_connect_permission, appName));
    }
}
