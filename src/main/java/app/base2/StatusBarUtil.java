/*
 * Colors the status bar from a color resource through the library of the same name, then picks its
 * light mode when statusFontDark is true and its dark mode otherwise.
 */
package app.base2;

import android.app.Activity;

import androidx.annotation.ColorRes;

public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, boolean statusFontDark, @ColorRes int resId) {
        com.jaeger.library.StatusBarUtil.setColor(activity, activity.getResources().getColor(resId), 0);
        if(statusFontDark){
            com.jaeger.library.StatusBarUtil.setLightMode(activity);
        }else{
            com.jaeger.library.StatusBarUtil.setDarkMode(activity);
        }
    }
}
