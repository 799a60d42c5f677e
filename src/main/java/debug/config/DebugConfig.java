/*
 * Persists debug settings, the current environment and a log switch, in the SPUtils store named
 * "debug_config", read and written through static getters and setters.
 */
package debug.config;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.telnevio.core.debug.Env;

import app.util2.AppInfo;

/**
 * 存储环境相关信息。
 */
public class DebugConfig {

    private static SPUtils getPrefs() {
        return SPUtils.getInstance("debug_config");
    }

    /**
     * 获取当前环境
     *
     * @return Env
     */
    public static Env getEnv() {
        // Falls back to PRO's value when nothing was saved, then maps the int back to an Env.
        return Env.getEnvByValue(getPrefs().getInt("env", Env.PRO.getValue()));
    }

    /**
     * 保存当前环境
     *
     * @param env Env
     */
    public static void setEnv(Env env) {
        getPrefs().put("env", env.getValue());
    }

    /**
     * 日志开关是否打开
     *
     * @return boolean
     */
    public static boolean isLogOpen(Context context) {
        // Before any save, logging follows AppInfo.isDebug.
        return getPrefs().getBoolean("is_open_log", AppInfo.isDebug(context));
    }

    /**
     * 保存日志开关
     *
     * @param isOpen boolean
     */
    public static void setLogOpen(boolean isOpen) {
        getPrefs().put("is_open_log", isOpen);
    }

}
