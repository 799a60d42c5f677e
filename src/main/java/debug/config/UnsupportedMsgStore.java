/*
 * Saves and loads a map of message types to booleans as one JSON string in a preference store
 * whose name depends on the current environment.
 */
package debug.config;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import app.util2.GsonUtils;

/**
 * 描述 ：不支持消息类型配置存储
 */
public class UnsupportedMsgStore {

    private static SPUtils getEnvPrefs() {
        // envKey gives each non-PRO environment its own store name, so switching env switches the
        // map.
        return SPUtils.getInstance(EnvKeys.envKey("debug_config_each_env"));
    }

    public static Map<String, Boolean> getUnsupportedMsgTypes() {
        Map<String, Boolean> map = null;
        String json = getEnvPrefs().getString("unsupported_msg_type_map", null);
        // A missing or empty string returns null rather than an empty map.
        if (!TextUtils.isEmpty(json)) {
            map = GsonUtils.getInstance().getOrdinaryGson().fromJson(json, new TypeToken<Map<String, Boolean>>() {
            }.getType());
        }
        return map;
    }

    public static void setUnsupportedMsgTypes(Map<String, Boolean> map) {
        String json = GsonUtils.getInstance().getOrdinaryGson().toJson(map);
        getEnvPrefs().put("unsupported_msg_type_map", json);
    }
}
