/*
 * Remembers the last playback position of each recording, keyed by its url, in an in-memory map
 * held by a lazily created singleton. Callers save a position with update, read it back with get,
 * and drop it with delete. A position that is absent or an empty url reads as 0, so playback then
 * starts from the beginning. Nothing is persisted, and release discards every record.
 */
package playback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.util2.FileLogger;

/**
 * 录像文件播放记录管理器
 */
public class RecordFilePlayRecordManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static RecordFilePlayRecordManager instance;

    private Map<String, PlayPosition> records;

    public static RecordFilePlayRecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordFilePlayRecordManager.class) {
                if (instance == null) {
                    instance = new RecordFilePlayRecordManager();
                }
            }
        }

        return instance;
    }

    /**
     * Dropping the instance discards all saved positions; the next getInstance call starts with an
     * empty map.
     */
    public static void release() {
        instance = null;
    }

    public void deleteRecordFilePlayRecord(String url) {
        if (TextUtils.isEmpty(url)) {
            FileLogger.error("RecordFilePlayRecordManager", "deleteRecordFilePlayRecord() | url is null");
            return;
        }

        records.remove(url);
    }

    public long getRecordFilePlayPosition(String url) {
        if (TextUtils.isEmpty(url)) {
            FileLogger.error("RecordFilePlayRecordManager", "getRecordFilePlayPosition() | url is null");
            return 0;
        }

        // Lookup uses the exact url string, so two spellings of the same address are stored as
        // separate records.
        PlayPosition info = records.get(url);
        if (info == null) {
            FileLogger.debug("RecordFilePlayRecordManager", "getRecordFilePlayPosition() | no play info record");
            return 0;
        }

        return info.getPosition();
    }

    public void updateRecordFilePlayRecord(String url, long position) {
        if (TextUtils.isEmpty(url)) {
            FileLogger.error("RecordFilePlayRecordManager", "updateRecordFilePlayRecord() | url is null");
            return;
        }

        // Zero is accepted and stored. Only negative values are rejected, and they leave any
        // earlier position in place.
        if (position < 0) {
            FileLogger.error("RecordFilePlayRecordManager", "updateRecordFilePlayRecord() | currentPosition less than 0 currentPosition=" + position);
            return;
        }

        PlayPosition info = records.get(url);
        // The first update for a url creates its holder; later updates overwrite that same
        // holder's position.
        if (info == null) {
            info = new PlayPosition();
            records.put(url, info);
        }

        info.setPosition(position);
    }

    /**
     * The constructor is public, so callers can build separate managers whose maps are independent
     * of the shared instance.
     */
    public RecordFilePlayRecordManager() {
        records = new HashMap<>();
    }

    public static class PlayPosition {
        private long position;

        public void setPosition(long position) {
            this.position = position;
        }

        public long getPosition() {
            return position;
        }

        public PlayPosition() {
            super();
        }
    }
}
