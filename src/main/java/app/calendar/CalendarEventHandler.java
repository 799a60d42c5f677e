/*
 * Contract for adding and removing calendar events under a caller-chosen string key, with each
 * outcome reported through a callback.
 */
package app.calendar;

import androidx.annotation.NonNull;

public interface CalendarEventHandler {

    interface CalendarEventCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    void insertCalendarEvent(@NonNull String eventIdKey, @NonNull CalendarEvent calendarEvent, CalendarEventCallback callback);

    void deleteCalendarEvent(@NonNull String eventIdKey, CalendarEventCallback callback);

    void release();
}
