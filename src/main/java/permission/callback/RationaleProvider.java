package permission.callback;

import android.content.Context;

/**
 * Shows why permissions are needed, then continues the request through the continuation.
 */
public interface RationaleProvider<T> {

    void showRationale(Context context, T permissions, Continuation continuation);
}
