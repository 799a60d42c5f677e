/*
 * Shared base for permission requests. It stores the optional granted and denied callbacks, which
 * subclasses fire through notifyGranted and notifyDenied. It also provides static helpers that
 * narrow a permission list step by step. A subclass runs filterByVersion first to drop duplicates
 * and permissions the running Android version lacks, then filterDenied to find the ungranted ones,
 * then filterShowRationale to pick those that need an explanation. Unless replaced, the rationale
 * step continues at once.
 */
package permission;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import permission3.PermissionHelper;

import permission.callback.Continuation;
import permission.callback.RationaleProvider;
import permission.callback.ResultCallback;

import permission.checker.PermissionChecker;

import permission.Permissions.PermissionGroups;

abstract class BasePermissionRequest implements PermissionBuilder {

    private PermissionHelper requester;

    /**
     * The default rationale shows nothing and calls execute on the continuation straight away, so
     * a request moves on to asking the system without any prompt.
     */
    private RationaleProvider<List<String>> rationale = new RationaleProvider<List<String>>() {
        @Override
        public void showRationale(Context context, List<String> permissions, Continuation continuation) {
            continuation.execute();
        }
    };

    private ResultCallback<List<String>> grantedCallback;
    private ResultCallback<List<String>> deniedCallback;

    BasePermissionRequest(PermissionHelper requester) {
        this.requester = requester;
    }

    @Override
    public PermissionBuilder setGrantedCallback(@NonNull ResultCallback<List<String>> callback) {
        this.grantedCallback = callback;
        return this;
    }

    @Override
    public PermissionBuilder setDeniedCallback(@NonNull ResultCallback<List<String>> callback) {
        this.deniedCallback = callback;
        return this;
    }


    /**
     * Both callbacks are optional; if none is set, the result is dropped without notice.
     */
    final void notifyDenied(List<String> deniedPermissions) {
        if (deniedCallback != null) {
            deniedCallback.onResult(deniedPermissions);
        }
    }

    final void notifyGranted(List<String> grantedPermissions) {
        if (grantedCallback != null) {
            grantedCallback.onResult(grantedPermissions);
        }
    }

    final void showRationale(List<String> showRationalePermissions, Continuation continuation) {
        rationale.showRationale(requester.getContext(), showRationalePermissions, continuation);
    }

    /**
     * 不同版本兼容
     */
    public static List<String> filterByVersion(List<String> permissions) {
        // Copying through a HashSet removes duplicates but also loses the caller's order; for
        // example, [CAMERA, CAMERA, RECORD_AUDIO] becomes two entries in unspecified order.
        List<String> filterPermissions = new ArrayList<>(new HashSet<>(permissions));

        // Removing these on older versions keeps permissions the platform does not define out of
        // the later checks, so they cannot end up in the denied list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
           filterPermissions.remove("android.permission.READ_PHONE_NUMBERS");
           filterPermissions.remove("android.permission.ANSWER_PHONE_CALLS"); // 权限是8.0才引入的
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            filterPermissions.remove("android.permission.ACTIVITY_RECOGNITION"); // 权限是10.0才引入的
            filterPermissions.remove("android.permission.ACCESS_BACKGROUND_LOCATION"); // 权限是10.0才引入的
        }

        return filterPermissions;
    }

    public static List<String> filterDenied(PermissionChecker checker, PermissionHelper requester, List<String> permissions) {
        // An empty result means every checked permission is granted; callers rely on that to pick
        // the granted path.
        final List<String> deniedPermissions = new ArrayList<>(1);

        boolean hasMediaPartialPermission = false;
        // If READ_MEDIA_VISUAL_USER_SELECTED is both requested and granted, every requested entry
        // of PermissionGroups.partialMediaPermissions is skipped. A user who allowed only selected
        // photos or videos is then not reported as denied for those.
        if (permissions.contains("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) {
            hasMediaPartialPermission = checker.isGranted(requester.getContext(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        }

        List<String> partialMediaPermissions =   Arrays.asList(PermissionGroups.partialMediaPermissions);
        for (String permission : permissions) {

            if (hasMediaPartialPermission && partialMediaPermissions.contains(permission)) {
                // 如果拥有部分照片或视频权限，则不再检查读写权限
                continue;
            }

            boolean granted = checker.isGranted(requester.getContext(), permission);
            if (!granted) {
                deniedPermissions.add(permission);
            }

        }

        return deniedPermissions;
    }

    /**
     * Asks the requester, one permission at a time, whether a rationale should be shown; the
     * result keeps the input order.
     */
    public static List<String> filterShowRationale(PermissionHelper requester, List<String> permissions) {
        final List<String> showRationalePermissions = new ArrayList<>(1);
        for (String permission : permissions) {
            if (requester.shouldShowRationale(permission)) {
                showRationalePermissions.add(permission);
            }
        }
        return showRationalePermissions;
    }
}
