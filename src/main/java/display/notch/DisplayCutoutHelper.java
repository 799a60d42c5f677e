package display.notch;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Display cutouts on ROMs before Android P that describe the cutout in the framework configuration.
 */
public final class DisplayCutoutHelper {

    private DisplayCutoutHelper() {
    }

    /**
     * True when the device configuration describes a built-in cutout.
     */
    public static boolean hasDisplayCutout(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(res.getString(id));
    }

    /**
     * Lets the window content extend into the cutout (short edges) where the ROM has the field.
     */
    public static void addDisplayCutoutFlag(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field mode = WindowManager.LayoutParams.class.getField("layoutInDisplayCutoutMode");
            mode.setInt(lp, 1);
            window.setAttributes(lp);
        } catch (Exception ignore) {
            // the ROM has no cutout mode: the content stays below the cutout
        }
    }
}
