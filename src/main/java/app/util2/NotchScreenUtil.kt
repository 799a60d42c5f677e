/*
 * Decides whether the screen has a notch by trying several device checks in turn: three reflective
 * vendor calls, a package-manager feature, a Samsung framework resource, and the top activity's
 * window insets. It also sets window flags so content can draw into that area. hasNotch keeps the
 * combined answer in two object-level fields, so only the first call runs the checks. Every check
 * catches its own exceptions, logs them through FileLogger and counts as false, so a missing
 * vendor class never reaches the caller. addNotchFlag stops after the first reflective call that
 * succeeds.
 */
package app.util2

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.DisplayCutout
import android.view.View
import android.view.WindowInsets
import android.view.Window
import android.view.WindowManager

object NotchScreenUtil {
    private const val TAG = "NotchScreenUtil"
    /**
     * Despite its name, this gates the combined result of all checks, not only the Huawei one.
     */
    private var huaweiNotchChecked = false
    private var hasNotch = false

    @JvmStatic
    fun hasNotch(context: Context): Boolean {
        if (!huaweiNotchChecked) {
            // The checks short-circuit, so the first one that returns true wins and later ones are
            // skipped. On a Samsung device whose cutout resource is non-empty, checkDisplayCutout
            // never runs.
            hasNotch = (checkHuaweiNotch(context)
                    || checkVivoNotch(context)
                    || checkMiuiNotch(context)
                    || checkOppoNotch(context)
                    || checkSamsungNotch(context)
                    || checkDisplayCutout())
            // A false result is cached too. If the first call comes before any activity window is
            // attached, checkDisplayCutout returns false, and that false stays for the life of the
            // process.
            huaweiNotchChecked = true
        }

        return hasNotch
    }

    private fun checkHuaweiNotch(context: Context): Boolean {
        var result = false
        try {
            val cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil")
            // 反射方法 boolean hasNotchInScreen()
            val method = cls.getMethod("hasNotchInScreen")
            // A null or non-Boolean return value fails the cast, which the catch block turns into
            // false.
            result = method.invoke(cls) as Boolean
        } catch (e: Exception) {
            FileLogger.error(TAG, "checkHuaWei hasNotch Exception")
        }

        return result
    }

    private fun checkVivoNotch(context: Context): Boolean {
        var result = false
        try {
            val cls = context.getClassLoader().loadClass("android.util.FtFeature")
            // 反射方法 FtFeature.isFeatureSupport(int mask)
            val method = cls.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            // The mask is passed as given, and the cast result is the check's answer.
            result = method.invoke(cls, 0x00000020) as Boolean
        } catch (e: Exception) {
            FileLogger.error(TAG, "checkVivo hasNotch Exception")
        }

        return result
    }


    private fun checkMiuiNotch(context: Context): Boolean {
        val result = false
        try {
            val cls = context.getClassLoader().loadClass("android.os.SystemProperties")
            // 反射方法 SystemProperties.getInt(String key, default_value)
            val method =
                cls.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            // Unset properties read as the default 0, so only a stored value of exactly 1 reports
            // a notch.
            return method.invoke(cls, "ro.miui.notch", 0) as Int == 1
        } catch (e: Exception) {
            FileLogger.error(TAG, "checkMiUI hasNotch Exception")
        }

        return result
    }


    private fun checkOppoNotch(context: Context): Boolean {
        try {
            // Needs no reflection. The catch only covers failures of the package manager call
            // itself.
            return context.packageManager
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        } catch (e: Exception) {
            FileLogger.error(TAG, "checkOppo notchScreen exception")
            return false
        }
    }

    private fun checkDisplayCutout(): Boolean {
        // Reads the current top activity rather than the passed context, so the answer depends on
        // which window is showing at call time.
        val activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
        if (activity == null || activity.getWindow() == null) {
            return false
        }
        var result = false
        // Below M the insets are never read, and from M up to before P they are read but not
        // inspected, so the result stays false on those levels.
        val decorView: View = activity.getWindow().getDecorView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Root insets are null while the decor view is not attached, and that case counts as
            // no notch.
            val windowInsets: WindowInsets? = decorView.getRootWindowInsets()
            if (windowInsets == null) {
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val displayCutout: DisplayCutout? = windowInsets.getDisplayCutout()
                if (displayCutout != null) {
                    // Any bounding rectangle counts as a notch. A cutout object with an empty list
                    // still gives false.
                    result = (!displayCutout.getBoundingRects().isEmpty())
                }
            }
        }
        return result
    }

    private fun checkSamsungNotch(context: Context): Boolean {
        var result = false
        // The resource lookup only runs when the manufacturer string matches, ignoring case.
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
            try {
                val res = context.getResources()
                // getIdentifier returns 0 when the framework has no such string, so cutout stays
                // null and the result stays false.
                var id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android")
                var cutout: String? = null
                if (id > 0) {
                    cutout = res.getString(id)
                }
                // Any non-empty resource value counts as a notch. Its content is not parsed.
                if (cutout != null && !TextUtils.isEmpty(cutout)) {
                    result = true
                }
            } catch (e: Exception) {
                FileLogger.error(TAG, "checkSamsung hasNotch Exception")
            }
        }

        return result
    }

    /**
     * Lets the window content extend into the notch with the vendor's own window flags (Huawei,
     * Xiaomi); other ROMs need no flag before Android P.
     */
    @JvmStatic
    fun addNotchFlag(window: Window) {
        try {
            // On ROMs without this class, forName throws and control falls to the second attempt.
            val paramsExClass = Class.forName("com.huawei.android.view.LayoutParamsEx")
            val paramsEx = paramsExClass.getConstructor(WindowManager.LayoutParams::class.java)
                .newInstance(window.attributes)
            paramsExClass.getMethod("addHwFlags", Int::class.javaPrimitiveType).invoke(paramsEx, 0x00010000)
            // Setting the attributes back makes the window apply the flag added to the params that
            // paramsEx was built from.
            window.attributes = window.attributes
            // Returning here keeps a successful first attempt from also running the addExtraFlags
            // call.
            return
        } catch (e: Exception) {
            // not a Huawei ROM
        }
        try {
            // The three flags are ORed into one int and passed in a single reflective call. A
            // missing method lands in the catch and is only logged.
            Window::class.java.getMethod("addExtraFlags", Int::class.javaPrimitiveType)
                .invoke(window, 0x00000100 or 0x00000200 or 0x00000400)
        } catch (e: Exception) {
            FileLogger.error(TAG, "addNotchFlag: no vendor notch flag on this ROM")
        }
    }
}
