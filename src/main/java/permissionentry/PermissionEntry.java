package permissionentry;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import permission.PermissionFactory;
import permission3.ActivityPermissionHelper;
import permission3.ContextPermissionHelper;
import permission3.PermissionHelper;
import permissionoption.PermissionOption;

/**
 * Entry point of permission requests: PermissionEntry.with(context).runtime().permission(...).
 */
public class PermissionEntry {

    private final PermissionHelper helper;

    private PermissionEntry(PermissionHelper helper) {
        this.helper = helper;
    }

    /**
     * An activity (also one wrapped in the context) can show the system prompt and rationale;
     * any other context can only check.
     */
    public static PermissionEntry with(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return new PermissionEntry(new ActivityPermissionHelper((Activity) current));
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return new PermissionEntry(new ContextPermissionHelper(context));
    }

    public PermissionOption runtime() {
        return new PermissionFactory(helper);
    }
}
