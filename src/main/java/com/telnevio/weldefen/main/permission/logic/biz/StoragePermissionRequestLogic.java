/*
 * Builds the storage or media permission request for the given media type. It registers that
 * request, with its rationale text and denial tip, in the parent handler's collections.
 */
package com.telnevio.weldefen.main.permission.logic.biz;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;

import app.permission2.TextPair;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.permission.handler.PermissionInfo;
import permission.Permissions.PermissionGroups;
import permissions.PermissionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoragePermissionRequestLogic extends PermissionHandler {

    public enum MediaType{
        IMG,VIDEO,AUDIO
    }

    public StoragePermissionRequestLogic(@NonNull Activity activity) {
        this(activity, MediaType.IMG);
    }

    /**
     * The group depends on the OS level. Android 13 and later ask for the one media permission
     * that matches the type, plus partial visual access from Android 14; earlier versions use the
     * storage group.
     */
    public StoragePermissionRequestLogic(@NonNull Activity activity, @NonNull MediaType mediaType) {
        super(activity);
        List<String> list = new ArrayList<>();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            if(sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                list.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            }
            String permission = Manifest.permission.READ_MEDIA_IMAGES;
            if(mediaType == MediaType.VIDEO){
                permission = Manifest.permission.READ_MEDIA_VIDEO;
            }else if(mediaType== MediaType.AUDIO){
                permission = Manifest.permission.READ_MEDIA_AUDIO;
            }
            list.add(permission);
        } else {
            list.addAll(Arrays.asList(PermissionGroups.STORAGE));
        }
        // The same instance keys both maps, and PermissionInfo does not override equals, so
        // lookups need this exact object.
        PermissionInfo permissionInfo = new PermissionInfo(list.toArray(new String[list.size()]));
        requiredPermissions.add(permissionInfo);
        // The app name fills the placeholder in both the rationale and the denial tip.
        String appName = activity.getString(R.string.app_name);
        rationales.put(permissionInfo, new TextPair(activity.getString(R.string.hil_storage_permissons), activity.getString(R.string.hil_storage_permissons_rationale, appName)));
        deniedTips.put(permissionInfo, activity.getString(R.string.hil_denied_permission_tip_storage_permission, appName));
    }
}
