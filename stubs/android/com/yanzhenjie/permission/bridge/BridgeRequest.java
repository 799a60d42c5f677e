// Stand-in for BridgeRequest of com.yanzhenjie.permission (AndPermission), which no registry the build uses
// serves. One request to be run through the bridge: who asks (the source), what kind of request, the
// permissions wanted, and whom to call back when the user has answered.
package com.yanzhenjie.permission.bridge;

import java.util.List;

import permission3.PermissionHelper;

public final class BridgeRequest {

    /**
     * The request type that asks the user for runtime permissions.
     */
    public static final int TYPE_PERMISSION = 2;

    public interface Callback {
        /**
         * The request is over; the caller re-checks the permission state itself.
         */
        void onCallback();
    }

    private final PermissionHelper source;
    private int type;
    private List<String> permissions;
    private Callback callback;

    public BridgeRequest(PermissionHelper source) {
        this.source = source;
    }

    public PermissionHelper getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
