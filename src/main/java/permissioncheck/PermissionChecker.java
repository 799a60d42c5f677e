package permissioncheck;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.permission.handler.PermissionInfo;

import java.util.List;

/**
 * Requests a list of permission entries and reports each entry and the overall result.
 */
public interface PermissionChecker {
    void requestPermissions(@NonNull Context context, @NonNull List<PermissionInfo> permissionInfoList, PermissionCheckCallback permissionCheckCallback);
}
