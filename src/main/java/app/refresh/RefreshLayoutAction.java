/*
 * A RefreshListener that also reacts to refresh being enabled or disabled, and returns a boolean
 * from that call.
 */
package app.refresh;

import androidx.annotation.RestrictTo;

public interface RefreshLayoutAction extends RefreshListener {
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean onRefreshEnabled(boolean enabled);
}
