/*
 * Saves and loads the servers configuration with DiskCache in the app's internal files directory.
 * Both the folder and the key are named after the current environment, so each environment keeps
 * its own copy.
 */
package app.serverinfo;

import android.content.Context;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.serverinfo.ServersConfig;

import debug.config.DebugConfig;

import cache.DiskCache;

import java.io.File;

import app.util2.AppFileUtils;

/** 负责 ServersConfig 的存储，存储位置随环境变化。 */
public class ServerInfoStore {

    private static File getStorageDir() {
        Context ctx = BaseApplication.getInstance();
        return resolveStorageDir(ctx);
    }

    private static File resolveStorageDir(Context context) {
        File dir = new File(AppFileUtils.getInternalFilesDir(context), File.separator + buildStorageKey());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String buildStorageKey() {
        return "server_info_" + DebugConfig.getEnv();
    }

    public static ServersConfig loadServersConfig() {
        Object cached = DiskCache.get(getStorageDir()).getAsObject(buildStorageKey());
        // A missing entry, or one of another type, gives null; ServerInfoMemory replaces that with
        // an empty config.
        return (cached != null && cached instanceof ServersConfig) ? (ServersConfig) cached : null;
    }

    public static void saveServersConfig(ServersConfig config) {
        DiskCache.get(getStorageDir()).put(buildStorageKey(), config, -1141367296);
    }
}
