/*
 * Starts an activity with an image transition: TransitionBundles packs the shared view and bitmap
 * into the intent's extras, where TransitionBuilder reads them on the other side. Call from(),
 * optionally setSharedView(), then start().
 */
package app.transition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import transition.TransitionBundles;

public class ActivityLauncher {
    private final Activity activity;
    private View sharedView;
    private Bitmap bitmap;

    private ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityLauncher from(Activity activity) {
        return new ActivityLauncher(activity);
    }

    public Bundle buildBundle() {
        return TransitionBundles.pack(activity, sharedView, bitmap);
    }

    public ActivityLauncher setSharedView(View sharedView) {
        this.sharedView = sharedView;
        return this;
    }

    public void start(Intent intent) {
        intent.putExtras(buildBundle());
        activity.startActivity(intent);
        // Zero resource ids turn off the default window animation.
        activity.overridePendingTransition(0, 0);
    }
}
