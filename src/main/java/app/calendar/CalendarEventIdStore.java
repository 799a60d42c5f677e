/*
 * Keeps the mapping from caller keys to system calendar event ids in a preferences store named
 * through EnvKeys.envKey, so a later delete can find the event that an earlier insert created.
 */
package app.calendar;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;

import debug.config.EnvKeys;

public class CalendarEventIdStore {

    private static SPUtils getStore() {
        return SPUtils.getInstance(EnvKeys.envKey("system_calendar_event"));
    }

    public static long getEventId(@NonNull String eventIdKey) {
        // Returns 0 when the key is absent, and callers read 0 as no stored event.
        return getStore().getLong(eventIdKey, 0L);
    }

    public static void removeEventId(@NonNull String eventIdKey) {
        getStore().remove(eventIdKey);
    }

    public static void putEventId(@NonNull String eventIdKey, long eventId) {
        getStore().put(eventIdKey, eventId);
    }
}
