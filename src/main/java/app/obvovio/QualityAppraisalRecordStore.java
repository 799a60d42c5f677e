/*
 * Keeps one QualityAppraisalRecordMap on disk through DiskCache, under a fixed key inside its own
 * folder of the app's internal files directory. Load and save both look up that folder from the
 * application instance on every call and create it if needed.
 */
package app.obvovio;

import android.content.Context;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.quality.QualityAppraisalRecordMap;

import cache.DiskCache;

import java.io.File;

import app.util2.AppFileUtils;

public class QualityAppraisalRecordStore {

    private static File resolveRecordDir(Context context) {
        File dir = new File(AppFileUtils.getInternalFilesDir(context), File.separator + "quality_appraisal_record_map");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getDefaultRecordDir() {
        Context ctx = BaseApplication.getInstance();
        return resolveRecordDir(ctx);
    }

    public static QualityAppraisalRecordMap loadRecordMap() {
        Object result = DiskCache.get(getDefaultRecordDir()).getAsObject("quality_appraisal_record_map");
        // Returns null when nothing is stored or the stored object has another type, so callers
        // must handle a missing map.
        return (result != null && result instanceof QualityAppraisalRecordMap) ? (QualityAppraisalRecordMap) result : null;
    }

    public static void saveRecordMap(QualityAppraisalRecordMap data) {
        DiskCache.get(getDefaultRecordDir()).put("quality_appraisal_record_map", data, -1141367296);
    }
}
