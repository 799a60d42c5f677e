/*
 * Interactive request. start finds the denied permissions, may show a rationale, then asks the
 * system through a BridgeRequest and checks again once the bridge calls back. Continuation.execute
 * and BridgeRequest.Callback.onCallback are the two re-entry points, and both depend on start
 * having filled permissions and deniedPermissions first.
 */
package permission;

import androidx.annotation.NonNull;

import com.yanzhenjie.permission.bridge.BridgeRequest;
import com.yanzhenjie.permission.bridge.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.async.task.AsyncSerialTask;

import permission3.PermissionHelper;

import permission.callback.Continuation;

import permission.checker.LegacyPermissionChecker;
import permission.checker.PermissionChecker;
import permission.checker.ScopedPermissionChecker;

class PermissionRequest extends BasePermissionRequest implements Continuation, BridgeRequest.Callback {

    /**
     * The first check uses the scoped checker; the check after the system dialog uses the legacy
     * one.
     */
    private static final PermissionChecker checker = new ScopedPermissionChecker();
    private static final PermissionChecker legacyChecker = new LegacyPermissionChecker();

    private PermissionHelper requestSource;

    private List<String> permissions;

    private List<String> deniedPermissions;

    PermissionRequest(PermissionHelper requester) {
        super(requester);
        this.requestSource = requester;
    }

    @Override
    public PermissionBuilder permissions(@NonNull String... permissions) {
        this.permissions = new ArrayList<>();
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Runs after the bridge reports back, or directly from start when nothing was denied. It
     * checks all requested permissions again, not only the denied ones, on a background task.
     */
    @Override
    public void onCallback() {
        new AsyncSerialTask<List<String>>(requestSource.getContext()) {
            @Override
            protected List<String> doInBackground(Void... voids) {
                return filterDenied(legacyChecker, requestSource, permissions);
            }

            @Override
            protected void onResult(List<String> result) {
                if (result.isEmpty()) {
                    notifyGranted(permissions);
                } else {
                    notifyDenied(result);
                }
            }
        }.execute();
    }

    /**
     * Reached from the rationale continuation or from start. It sends only the permissions still
     * denied, as a bridge request of type 2, with this object as the callback.
     */
    @Override
    public void execute() {
        BridgeRequest request = new BridgeRequest(requestSource);
        request.setType(2);
        request.setPermissions(deniedPermissions);
        request.setCallback(this);
        RequestManager.get().add(request);
    }

    @Override
    public void start() {
        this.permissions = filterByVersion(this.permissions);
        // This first check runs on the calling thread, unlike the background check in onCallback.
        this.deniedPermissions = filterDenied(checker, requestSource, this.permissions);

        if (deniedPermissions.size() > 0) {
            /** Show Rationale.*/
            List<String> showRationalePermissions = filterShowRationale(requestSource, deniedPermissions);
            // If any denied permission needs a rationale, the rationale provider decides when
            // execute runs; with the default provider that happens immediately.
            if (showRationalePermissions.size() > 0) {
                showRationale(showRationalePermissions, this);
                return;
            }

            execute();
            return;
        }
        // With nothing denied, the flow still goes through onCallback, so the granted callback is
        // delivered asynchronously as on the other paths.
        onCallback();
    }
}
