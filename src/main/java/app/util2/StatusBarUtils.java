/*
 * Controls status bar appearance. setStatusBarDarkIcon turns the status bar icons dark. From
 * Android M on it uses the light status bar system UI flag; before that it tries setMiuiDarkIcon
 * and then setMeizuDarkIcon, which reach vendor window flags by reflection and return false on any
 * failure. Its int result reports which path worked. makeStatusBarTranslucent makes the bar
 * transparent and lets content draw behind it.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * Reads a flag bit from a static field of WindowManager.LayoutParams and sets or clears it in
     * an instance field. Any reflection failure, such as the fields not existing, returns false.
     */
    private static boolean setMeizuDarkIcon(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Example: bit 0x200 with value 0x001 gives 0x201 when dark and goes back to
                    // 0x001 when not; other bits stay untouched.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes is needed so the window picks up the changed flags.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    private static boolean setMiuiDarkIcon(Window window, boolean dark) {
        if (window != null) {
            // Looks up setExtraFlags on the window's runtime class and a flag constant on a class
            // loaded by name; if either is absent, this returns false.
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    // The call passes the new value and then the flag, so value 0 with
                    // darkModeFlag as the second argument turns off only that flag.
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * 设置状态栏的字体颜色为黑色
     *
     * @param layoutFullscreen Android6.0或以上时，是否让布局延伸到状态栏下方
     * @return 0：表示不支持，1：设置小米系统状态栏字体颜色为黑色，2：设置魅族系统状态栏字体颜色为黑色，3：设置6.0以上系统状态栏字体颜色为黑色
     */
    public static int setStatusBarDarkIcon(Activity activity, boolean layoutFullscreen) {
        int result = 0;
        // From M on, the reflection paths are never tried and the result is always 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the existing flags rather than adding to them, so
            // flags set earlier are dropped.
            activity.getWindow().getDecorView().setSystemUiVisibility(layoutFullscreen ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            result = 3;
        } else {
            // The two are tried in this order, and the result stays 0 if both fail.
            boolean miuiResult = setMiuiDarkIcon(activity.getWindow(), true);
            if (miuiResult) {
                result = 1;
            } else {
                boolean flymeOSStatusBarFontResult = setMeizuDarkIcon(activity.getWindow(), true);
                if (flymeOSStatusBarFontResult) {
                    result = 2;
                }
            }
        }

        return result;
    }

    /**
     * 设置状态栏透明，并让布局延伸到状态栏下方
     */
    public static void makeStatusBarTranslucent(Activity activity) {
        applyTranslucentFlags(activity);
    }

    private static void applyTranslucentFlags(Activity activity) {
        Window window = activity.getWindow();

        // The translucent flag would override the status bar colour, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(
                    // enable drawing behind the status bar
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                            // change icons/text colors of the status bar to be readable on the light background
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // allow 'behind' drawing, make the status bar transparent
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The colour only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which is added just
        // before.
        window.setStatusBarColor(Color.TRANSPARENT);
    }


}
