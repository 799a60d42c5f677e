package permission;

import android.os.Build;

import androidx.annotation.NonNull;

import permission3.PermissionHelper;
import permissionoption.PermissionOption;

/**
 * Runtime permissions of one requester. From Android M the request prompts for what is missing;
 * below it, permissions are granted at install time, so it only checks.
 */
public class PermissionFactory implements PermissionOption {

    public interface Factory {
        PermissionBuilder create(PermissionHelper requester);
    }

    private static final Factory FACTORY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? new RequestFactory() : new CheckRequestFactory();

    private final PermissionHelper requester;

    public PermissionFactory(PermissionHelper requester) {
        this.requester = requester;
    }

    @Override
    public PermissionBuilder permission(@NonNull String... permissions) {
        return FACTORY.create(requester).permissions(permissions);
    }

    @Override
    public PermissionBuilder permissionGroups(@NonNull String[]... groups) {
        int size = 0;
        for (String[] group : groups) {
            size += group.length;
        }
        String[] permissions = new String[size];
        int index = 0;
        for (String[] group : groups) {
            System.arraycopy(group, 0, permissions, index, group.length);
            index += group.length;
        }
        return permission(permissions);
    }
}
