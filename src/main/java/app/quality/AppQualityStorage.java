/*
 * Stores rating records with DiskCache in a directory under internal files, one directory per
 * DebugConfig environment and one entry per account code. loadRecord returns null when the entry
 * is missing or holds some other type.
 */
package app.quality;

import android.content.Context;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.handler.appquality.AppQualityEvaluateRecord;

import cache.DiskCache;
import debug.config.DebugConfig;
import app.util2.AppFileUtils;

import java.io.File;

/**
 * @Description : App 质量评价存储
 */
public class AppQualityStorage {

    private static File recordDirectory(Context context) {
        // The environment suffix keeps records from different environments in separate
        // directories.
        String dirName = "AppQualityEvaluateRecord_" + DebugConfig.getEnv();
        File directory = new File(AppFileUtils.getInternalFilesDir(context), File.separator + dirName);
        if (!directory.exists()) {
            // The mkdirs result is not checked; DiskCache is still given this directory.
            directory.mkdirs();
        }
        return directory;
    }

    private static String recordKey(String code2) {
        return "AppQualityEvaluateRecord_" + code2;
    }

    public static AppQualityEvaluateRecord loadRecord(String code2) {
        Context context = BaseApplication.getInstance();
        File directory = recordDirectory(context);
        Object object = DiskCache.get(directory).getAsObject(recordKey(code2));
        // A missing entry or an object of another type both give null, which AppQualityEvaluator
        // replaces with a new record.
        if (object instanceof AppQualityEvaluateRecord) {
            return (AppQualityEvaluateRecord) object;
        }
        return null;
    }

    public static void saveRecord(String code2, AppQualityEvaluateRecord record) {
        Context context = BaseApplication.getInstance();
        File directory = recordDirectory(context);
        DiskCache.get(directory).put(recordKey(code2), record, -1141367296);
    }

}
