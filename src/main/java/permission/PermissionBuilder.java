/*
 * Fluent contract for a permission request: set the permissions and the callbacks, each call
 * returning the builder, then call start to run it.
 */
package permission;

import androidx.annotation.NonNull;

import java.util.List;

import permission.callback.ResultCallback;

public interface PermissionBuilder {

    PermissionBuilder permissions(@NonNull String... permissions);

    PermissionBuilder setGrantedCallback(@NonNull ResultCallback<List<String>> callback);

    PermissionBuilder setDeniedCallback(@NonNull ResultCallback<List<String>> callback);

    void start();
}
