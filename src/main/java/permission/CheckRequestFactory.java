/*
 * Produces a check-only request, which reports permission state without asking the user.
 */
package permission;

import permission3.PermissionHelper;

public class CheckRequestFactory implements PermissionFactory.Factory {

    @Override
    public PermissionBuilder create(PermissionHelper requester) {
        return new PermissionCheckRequest(requester);
    }
}
