/*
 * Permission handler for the calendar permission group alone. The constructor adds that group to
 * the inherited required list, maps it to a title-and-rationale pair, and maps it to a denied tip
 * that names the app.
 */
package permissions;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.permission2.TextPair;
import permission.Permissions;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.permission.handler.PermissionInfo;

public class CalendarPermissionHandler extends PermissionHandler {
    public CalendarPermissionHandler(@NonNull Activity activity) {
        super(activity);

        // This one instance is the list entry and also the key in both maps, so the base-class
        // lookups find the texts set here.
        PermissionInfo permissionInfo = new PermissionInfo(Permissions.PermissionGroups.CALENDAR);

        requiredPermissions.add(permissionInfo);
        String appName = this.activity.getString(R.string.app_name);
        rationales.put(permissionInfo,
                new TextPair(
                        this.activity.getString(R.string.hil_calendar_permission),
                        this.activity.getString(R.string.hil_calendar_permission_rationale, appName)
                )
        );

        deniedTips.put(permissionInfo, this.activity.getString(R.string.hil_denied_permission_tip_hil_calendar_permission, appName));
    }
}
