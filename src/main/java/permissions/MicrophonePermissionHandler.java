/*
 * Permission handler for the microphone group alone. The constructor adds it to the inherited
 * required list, maps it to a title-and-rationale pair, and maps it to a denied tip, all of which
 * the PermissionHandler hooks read back.
 */
package permissions;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.permission2.TextPair;
import permission.Permissions;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.permission.handler.PermissionInfo;

public class MicrophonePermissionHandler extends PermissionHandler {
    public MicrophonePermissionHandler(@NonNull Activity activity) {
        super(activity);
        PermissionInfo audioPermission = new PermissionInfo(Permissions.PermissionGroups.MICROPHONE);

        requiredPermissions.add(audioPermission);

        String appName = this.activity.getString(R.string.app_name);
        rationales.put(audioPermission,
                new TextPair(
                        this.activity.getString(R.string.hil_microphone_permissons),
                        this.activity.getString(R.string.hil_microphone_permissons_rationale, appName)
                )
        );

        // This tip becomes this permission's line in the denied-permission dialog built by the
        // base class.
        deniedTips.put(audioPermission, this.activity.getString(R.string.hil_denied_permission_tip_microphone_permission, appName));
    }
}
