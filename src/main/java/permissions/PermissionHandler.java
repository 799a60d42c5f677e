/*
 * Base for permission handlers built on PermissionRequestController. Subclass constructors fill
 * the required list and the two maps, and the overridden hooks read them back.
 * getRequiredPermissions returns the list, createRationaleContent looks up one permission's title
 * and text, and createDialogOptions builds the denied-permission dialog from the stored tips.
 */
package permissions;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.permission2.PermissionRequestController;
import app.permission2.TextPair;
import ui.permission.PermissionTipHandler;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.permission.handler.PermissionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHandler extends PermissionRequestController {
    /**
     * The list itself is returned by getRequiredPermissions, not a copy.
     */
    protected List<PermissionInfo> requiredPermissions = new ArrayList<>();

    /**
     * Keyed by the same PermissionInfo instances that are put into requiredPermissions. A
     * permission with no entry makes createRationaleContent return null.
     */
    protected Map<PermissionInfo, TextPair> rationales = new HashMap<>();

    /**
     * Read only by createDialogOptions. A permission without an entry adds no line to the dialog.
     */
    protected Map<PermissionInfo, String> deniedTips = new HashMap<>();

    public PermissionHandler(@NonNull Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    protected PermissionTipHandler.PermissionTipInfo createDialogOptions(@NonNull List<PermissionInfo> permissionInfos) {
        String bizTitle = activity.getString(R.string.hil_permissons);

        String appName = activity.getString(R.string.app_name);

        StringBuilder bizContentBuilder = new StringBuilder();

        // The app name fills both placeholders in the heading. Each permission passed in then adds
        // its denied tip as one line, in the order given; one with no denied-tip entry adds none.
        String permissionMainTipStr = activity.getString(R.string.hil_denied_permission_tip_following_permissions, appName, appName);

        bizContentBuilder.append(permissionMainTipStr);

        // For example, if camera and storage are both passed in, the content is the heading, then
        // a newline and the camera tip, then a newline and the storage tip.
        for (PermissionInfo info : permissionInfos) {
            String tip = deniedTips.get(info);
            if (tip != null) {
                bizContentBuilder.append("\n").append(tip);
            }
        }

        return new PermissionTipHandler.PermissionTipInfo(bizTitle, bizContentBuilder.toString());
    }

    @NonNull
    @Override
    protected List<PermissionInfo> getRequiredPermissions() {
        return requiredPermissions;
    }

    @NonNull
    @Override
    protected TextPair createRationaleContent(@NonNull PermissionInfo permissionInfo) {
        // This is a plain HashMap lookup, so the result is null when no subclass stored a pair for
        // this permission.
        return rationales.get(permissionInfo);
    }
}
