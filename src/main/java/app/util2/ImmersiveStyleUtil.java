/*
 * Makes an activity lay out edge-to-edge under a translucent status bar with light-mode status-bar
 * styling, applying the window flags first and then the helper adjustments in order.
 */
package app.util2;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.jaeger.library.StatusBarUtil;

public class ImmersiveStyleUtil {
    public static void applyImmersiveStyle(@NonNull Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        StatusBarUtils.makeStatusBarTranslucent(activity);
        StatusBarUtil.setLightMode(activity);
        SystemUiUtils.apply(activity);
    }
}
