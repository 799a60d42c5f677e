/*
 * Produces an interactive request, which can prompt the user for denied permissions.
 */
package permission;

import permission3.PermissionHelper;

public class RequestFactory implements PermissionFactory.Factory {

    @Override
    public PermissionBuilder create(PermissionHelper requester) {
        return new PermissionRequest(requester);
    }
}
