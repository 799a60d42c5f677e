/*
 * Persists one CustomVirtualBgs object in a DiskCache rooted at a custom_virtual_bg folder under
 * the app's internal files directory. The application instance serves as the Context, so callers
 * need none.
 */
package app.obdefen;

import android.content.Context;

import app.util2.AppFileUtils;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.preview.effect.virtual_bg.CustomVirtualBgs;

import cache.DiskCache;

import java.io.File;

/**
 * 自定义虚拟背景存储
 */
public class CustomObdeFenStore {

    private static File getCustomObdeFenDir(Context context) {
        File customObdeFenDir = new File(AppFileUtils.getInternalFilesDir(context), File.separator + "custom_virtual_bg");

        // Creates the folder with its parents on first use, so the cache has a directory to write
        // into.
        if (!customObdeFenDir.exists()) {
            customObdeFenDir.mkdirs();
        }

        return customObdeFenDir;
    }

    private static File getDefaultObdeFenDir() {
        return getCustomObdeFenDir(BaseApplication.getInstance());
    }

    public static CustomVirtualBgs loadCustomVirtualBgs() {
        DiskCache diskCache = DiskCache.get(getDefaultObdeFenDir());
        Object value = diskCache.getAsObject("custom_virtual_bg");

        // Returns null when nothing is cached under the key or the stored object is of another
        // type.
        if (value != null && value instanceof CustomVirtualBgs) {
            return (CustomVirtualBgs) value;
        }
        return null;
    }

    public static void saveCustomVirtualBgs(CustomVirtualBgs virtualBgs) {
        DiskCache.get(getDefaultObdeFenDir()).put("custom_virtual_bg", virtualBgs, -1141367296);
    }
}
