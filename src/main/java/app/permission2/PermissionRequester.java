package app.permission2;

/**
 * Requests a fixed set of permissions and reports the outcome once for the whole set.
 */
public interface PermissionRequester {

    void request(RationaleCallback callback);

    void release();

    interface RationaleCallback {
        /** Every requested permission is held. */
        void onGranted();

        /** At least one requested permission was refused. */
        void onDenied();
    }
}
