/*
 * Requests a list of runtime permissions one entry at a time. requestPermissions starts
 * requestPermissionAt at index zero with an empty list that gathers denied entries. Each step
 * skips the entry, reports it as already held, or launches a request whose grant or deny callback
 * resumes the walk at the next index. Once the index passes the end, notifyRequestResult sends
 * onSomeDenied or onAllGranted to the callback.
 */
package com.telnevio.weldefen.main.permission.handler;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import permissioncheck.PermissionCheckCallback;
import permissioncheck.PermissionChecker;
import permissionentry.PermissionEntry;
import permissionoption.PermissionOption;
import permission.PermissionBuilder;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PermissionRequestHandler implements PermissionChecker {

    /**
     * Deny callback: adds the entry to the granted list, which gathers denied entries, reports
     * onDenied and resumes at the next index.
     */
    private void onPermissionRequestResult(List<PermissionInfo> granted, PermissionInfo curPermissionInfo, PermissionCheckCallback fileCheckCallback, Context context, List<PermissionInfo> requestPermissionList, int nextIndex, List<String> denied) {
        granted.add(curPermissionInfo);
        if (fileCheckCallback != null) {
            fileCheckCallback.onDenied(curPermissionInfo);
        }
        requestPermissionAt(context, requestPermissionList, nextIndex, granted, fileCheckCallback);
    }

    /**
     * Grant callback: reports onGranted and resumes at the next index; the list is left as it is.
     */
    private void onPermissionGranted(PermissionCheckCallback fileCheckCallback, PermissionInfo curPermissionInfo, Context context, List<PermissionInfo> requestPermissionList, int nextIndex, List<PermissionInfo> granted, List<String> denied) {
        if(fileCheckCallback != null){
            fileCheckCallback.onGranted(curPermissionInfo);
        }
        requestPermissionAt(context, requestPermissionList, nextIndex, granted, fileCheckCallback);
    }

    /**
     * Handles one index, then calls itself with index plus one, either directly or later from a
     * request callback, so entries finish in list order.
     */
    private void requestPermissionAt(@NonNull Context context, @NonNull List<PermissionInfo> requestPermissionList, int index, @NonNull List<PermissionInfo> granted, PermissionCheckCallback fileCheckCallback) {
        // Past the end, so every entry has been handled.
        if (index >= CollectionUtils.listSize(requestPermissionList)) {
            notifyRequestResult(requestPermissionList, granted, fileCheckCallback);
            return;
        }

        int nextIndex = index + 1;
        PermissionInfo curPermissionInfo = requestPermissionList.get(index);
        // Null entries are skipped with no callback.
        if (curPermissionInfo == null) {
            requestPermissionAt(context, requestPermissionList, nextIndex, granted, fileCheckCallback);
            return;
        }

        // Already held, so no prompt is shown.
        if (isPermissionInfoGranted(context, curPermissionInfo)) {
           if(fileCheckCallback != null){
               fileCheckCallback.onGranted(curPermissionInfo);
           }
            requestPermissionAt(context, requestPermissionList, nextIndex, granted, fileCheckCallback);
        } else {
            PermissionInfo permissionInfo = curPermissionInfo;
            if(fileCheckCallback != null){
                fileCheckCallback.onRequest(permissionInfo);
            }
            // The walk continues only from these callbacks, so later entries wait for the user's
            // answer; if neither callback fires, no final result is sent.
            this.buildPermissionRequest(context, curPermissionInfo).setGrantedCallback(grantedPermissions -> PermissionRequestHandler.this.onPermissionGranted(fileCheckCallback, permissionInfo, context, requestPermissionList, nextIndex, granted, grantedPermissions)).setDeniedCallback(deniedPermissions -> PermissionRequestHandler.this.onPermissionRequestResult(granted, permissionInfo, fileCheckCallback, context, requestPermissionList, nextIndex, deniedPermissions)).start();
        }
    }

    /**
     * A non-empty list means some entry was denied. Otherwise onAllGranted receives the whole
     * request list, null entries included.
     */
    private void notifyRequestResult(@NonNull List<PermissionInfo> requestPermissionList, @NonNull List<PermissionInfo> granted, PermissionCheckCallback fileCheckCallback) {
        if (fileCheckCallback != null) {
            if (CollectionUtils.isListNotEmpty(granted)) {
                fileCheckCallback.onSomeDenied(granted);
            } else {
                fileCheckCallback.onAllGranted(requestPermissionList);
            }
        }
    }

    /**
     * Chooses the builder call from the type: one name, or the whole group array.
     */
    private PermissionBuilder buildPermissionRequest(@NonNull Context context, @NonNull PermissionInfo permissionInfo) {
        PermissionOption builderFactory = PermissionEntry.with(context).runtime();
        if (permissionInfo.getType() == PermissionInfo.Type.PERMISSION) {
            return builderFactory.permission(permissionInfo.getPermission());
        } else if (permissionInfo.getType() == PermissionInfo.Type.PERMISSION_GROUP) {
            return builderFactory.permissionGroups(permissionInfo.getPermissionGroups());
        } else {
            return null;
        }
    }

    /**
     * Checks the single name, or every name in row zero of the group array; a null argument throws
     * NullPointerException.
     */
    public static boolean isPermissionInfoGranted(@NonNull Context context, @NonNull PermissionInfo curPermissionInfo) {
        checkNotNull(context);
        checkNotNull(curPermissionInfo);

        List<String> permissionsList = new ArrayList<>();
        if (curPermissionInfo.getType() == PermissionInfo.Type.PERMISSION) {
            permissionsList.add(curPermissionInfo.getPermission());
        } else if (curPermissionInfo.getType() == PermissionInfo.Type.PERMISSION_GROUP) {
            permissionsList.addAll(Arrays.asList(curPermissionInfo.getPermissionGroups()[0]));
        }

        return isAllPermissionsGranted(context, permissionsList.toArray(new String[]{}));
    }

    private static void checkNotNull(Object obj) {
        Objects.requireNonNull(obj);
    }

    /**
     * Null or empty input counts as granted. Otherwise the result is true only if each name is
     * PERMISSION_GRANTED, and after the first failure the && short-circuit skips the remaining
     * checks.
     */
    public static boolean isAllPermissionsGranted(Context context, String[] permissions) {

        if (permissions == null || permissions.length == 0) {
            return true;
        }

        boolean testResult = true;
        for (String permission : permissions) {
            testResult = testResult && (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return testResult;

    }

    /**
     * An empty list is logged and reported as all granted at once, with no per-entry callback.
     */
    @Override
    public void requestPermissions(@NonNull Context context, @NonNull List<PermissionInfo> permissionInfoList, PermissionCheckCallback permissionCheckCallback) {
        checkNotNull(context);
        checkNotNull(permissionInfoList);
        int listSize = CollectionUtils.listSize(permissionInfoList);
        if (listSize == 0) {
            FileLogger.error("PermissionRequestHandler", "request permissionInfoList size is 0");
            if (permissionCheckCallback != null) {
                permissionCheckCallback.onAllGranted(permissionInfoList);
            }
            return;
        }
        requestPermissionAt(context, permissionInfoList, 0, new ArrayList<>(), permissionCheckCallback);
    }
}
