/*
 * Static helpers that lock an activity to landscape or portrait. Both go through setOrientation,
 * which does nothing for a null activity, a finishing activity, or an orientation value of -1.
 */
package viewlayout;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ActivityOrientation {

    public static void setLandscape(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private static void setOrientation(Activity activity, int orentation) {
        // Neither public caller passes -1, so this check only matters for a future caller.
        if (orentation != -1) {
            if (activity != null) {
                if (!activity.isFinishing()) {
                    activity.setRequestedOrientation(orentation);
                }
            }
        }
    }

    public static void setPortrait(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
