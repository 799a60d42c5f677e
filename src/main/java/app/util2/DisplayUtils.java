/*
 * Converts dp and sp values to pixels and reads screen size and orientation from the Context's
 * resources; each method here that takes a Context returns -1, or false for isLandscape, when the
 * context is null.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class DisplayUtils {



    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return -1;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625
            // gives 26.25 + 0.5 = 26.75, which casts to 26.
            return (int) (dp * scale + 0.5f);
        }
    }

    public static int sp2px(Context context, float spValue) {
        if (context == null) {
            return -1;
        } else {
            // scaledDensity includes the user's font size setting, so sp results grow when the
            // system text is made larger.
            float scale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int) (spValue * scale + 0.5f);
        }
    }

    public static int dip2px(Context context, float dipValue) {
        if (context == null) {
            return -1;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dipValue * scale + 0.5f);
        }
    }

    public static int dip2pxByTypedValue(Context context, int dipValue) {
        if (context == null) {
            return -1;
        } else {
            // applyDimension returns a float that the cast truncates without rounding, so 1 dp at
            // density 2.625 gives 2 here while dip2px gives 3.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * 获取屏幕长边的尺寸
     */
    public static int getMaxScreenSide(Context context) {
        // With a null context both sides are -1, so the result is -1.
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        return Math.max(width, height);
    }

    public static int getRealScreenHeight(Context context) {
        if (context == null){
            return -1;
        }else {
            // getRealMetrics reports the full display including system bars, so it can exceed
            // getScreenHeight. The context must be an Activity, because it is cast to reach its
            // WindowManager.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return -1;
        } else {
            // Resource metrics follow the current orientation, so height and width swap on
            // rotation; getMaxScreenSide and getMinScreenSide cancel that out.
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            Log.d("DisplayUtil", "getScreenHeight screenHeight="+screenHeight);
            return screenHeight;
        }
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return -1;
        } else {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            Log.d("DisplayUtil", "getScreenWidth screenWidth="+screenWidth);
            return screenWidth;
        }
    }

    /**
     * 获取屏幕短边的尺寸
     */
    public static int getMinScreenSide(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        return Math.min(width, height);
    }

    /**
     * 判断是否是横屏展示
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }

        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
