/*
 * Check-only request. start filters the list by OS version, checks each permission in a background
 * task and reports through the callbacks, without ever prompting the user. permissions must be
 * called before start, because start reads the list it sets.
 */
package permission;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.async.task.AsyncSerialTask;

import permission3.PermissionHelper;

import permission.checker.PermissionChecker;
import permission.checker.SimplePermissionChecker;

class PermissionCheckRequest extends BasePermissionRequest {

    /**
     * One static checker is shared by every instance of this class.
     */
    private static final PermissionChecker checker = new SimplePermissionChecker();

    private PermissionHelper requestSource;
    private List<String> permissions;

    PermissionCheckRequest(PermissionHelper requester) {
        super(requester);
        this.requestSource = requester;
    }

    @Override
    public PermissionBuilder permissions(@NonNull String... permissions) {
        this.permissions = new ArrayList<>();
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    @Override
    public void start() {
        this.permissions = filterByVersion(this.permissions);
        new AsyncSerialTask<List<String>>(requestSource.getContext()) {
            @Override
            protected List<String> doInBackground(Void... voids) {
                return filterDenied(checker, requestSource, permissions);
            }

            @Override
            protected void onResult(List<String> result) {
                // An empty denied list means all permissions passed. The granted callback then
                // receives the version-filtered, de-duplicated list, not the caller's original
                // array.
                if (result.isEmpty()) {
                    notifyGranted(permissions);
                } else {
                    notifyDenied(result);
                }
            }
        }.execute();
    }
}
