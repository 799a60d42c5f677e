/*
 * Reads the stylization list from the disk cache in the "magic" folder under internal files.
 * CelebrityCache uses the same folder with other keys.
 */
package app.pelriria.cache;

import androidx.annotation.Nullable;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.model.Alnotix;

import java.io.File;
import java.util.List;

import app.util2.AppFileUtils;
import cache.DiskCache;

/**
 * 风格化列表的本地存储
 */
public class AlnotixCache {
    private static final String KEY_ALNOTIX_LIST = "alnotix_list";

    /**
     * Null when no list is stored; the caller then falls back to the asset list.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static List<Alnotix> getAlnotixList() {
        Object value = DiskCache.get(new File(AppFileUtils.getInternalFilesDir(BaseApplication.getInstance()), "magic")).getAsObject(KEY_ALNOTIX_LIST);
        // instanceof is false for null, so a missing key returns null, and so does a value that is
        // not a List.
        if (value instanceof List) {
            return (List<Alnotix>) value;
        }
        return null;
    }
}
