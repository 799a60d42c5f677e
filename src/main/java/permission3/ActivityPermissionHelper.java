/*
 * Implements PermissionHelper on top of an Activity. Rationale queries, plain launches and
 * launches that expect a result all go through the activity, so results come back to that
 * activity's onActivityResult.
 */
package permission3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ActivityPermissionHelper extends PermissionHelper {
    private Activity activity;

    public ActivityPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        // Runtime permissions, and the Activity method that reports a rationale, exist only from
        // API 23 (M). Below that no rationale is ever shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {
        // The requestCode is returned to this activity's onActivityResult along with the result.
        activity.startActivityForResult(intent, requestCode);
    }
}
