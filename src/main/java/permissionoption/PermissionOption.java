package permissionoption;

import androidx.annotation.NonNull;

import permission.PermissionBuilder;

/**
 * Starts a runtime permission request for single permissions or for whole groups.
 */
public interface PermissionOption {

    PermissionBuilder permission(@NonNull String... permissions);

    PermissionBuilder permissionGroups(@NonNull String[]... groups);
}
