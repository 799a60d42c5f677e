/*
 * Persists one RecordStateBeanMap through DiskCache, in a record_state_bean_map folder under the
 * app's internal files directory, under a key of the same name. Each load or save resolves that
 * folder again and creates it if it is absent. loadStateMap returns null when nothing is stored or
 * when the stored object is not a RecordStateBeanMap.
 */
package recordstate;

import android.content.Context;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.vp.home.history.RecordStateBeanMap;

import cache.DiskCache;

import java.io.File;

import app.util2.AppFileUtils;

public class RecordStateStore {
    private static File getStateDirectory(Context context) {
        File file = new File(AppFileUtils.getInternalFilesDir(context), File.separator + "record_state_bean_map");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    private static File getDefaultStateDirectory() {
        return getStateDirectory(BaseApplication.getInstance());
    }

    public static RecordStateBeanMap loadStateMap() {
        Object obj = DiskCache.get(getDefaultStateDirectory()).getAsObject("record_state_bean_map");

        if (obj != null && obj instanceof RecordStateBeanMap) {
            return (RecordStateBeanMap) obj;
        }

        return null;
    }

    public static void saveStateMap(RecordStateBeanMap state) {
        DiskCache.get(getDefaultStateDirectory()).put("record_state_bean_map", state, -1141367296);
    }
}
