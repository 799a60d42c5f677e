package permissioncheck;

import com.telnevio.weldefen.main.permission.handler.PermissionInfo;

import java.util.List;

/**
 * Progress of a PermissionChecker request: per entry (onRequest before the system prompt, then
 * onGranted or onDenied) and once at the end (onAllGranted or onSomeDenied with the refused entries).
 */
public interface PermissionCheckCallback {
    void onRequest(PermissionInfo permissionInfo);

    void onGranted(PermissionInfo permissionInfo);

    void onDenied(PermissionInfo permissionInfo);

    void onAllGranted(List<PermissionInfo> permissionInfos);

    void onSomeDenied(List<PermissionInfo> deniedInfos);
}
