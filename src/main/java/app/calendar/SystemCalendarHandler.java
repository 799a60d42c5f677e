/*
 * Runs calendar inserts and deletes on a worker thread inherited from WorkThreadHandler and posts
 * each result to the callback through postToMainThread. The public methods log the request, enable
 * the handler when its lifecycle is not ENABLED, and then queue the work. insertEvent resolves a
 * calendar id through SystemCalendarHelper, writes the event row and saves the new id under the
 * caller's key in CalendarEventIdStore. deleteEvent looks that id up, deletes the row and removes
 * the key. release disables the handler.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import com.telnevio.core2.base.IWorkThreadHandler;

import app.error.WorkThreadHandler;
import app.util2.FileLogger;

import java.util.TimeZone;

/**
 * 需要权限：android.permission.READ_CALENDAR,android.permission.WRITE_CALENDAR
 */
public class SystemCalendarHandler extends WorkThreadHandler implements CalendarEventHandler {

    private static final String TAG = "SystemCalendarHandler";
    private Context appContext;
    private ContentResolver contentResolver;

    public SystemCalendarHandler(@NonNull Context context) {
        // The application context is kept instead of the passed one, so the handler holds no
        // reference to a shorter-lived context. It is later handed to getOrCreateCalendarId.
        appContext = context.getApplicationContext();
        contentResolver = context.getContentResolver();
    }

    private void postFailure(CalendarEventHandler.CalendarEventCallback callback, String msg) {
        // Callbacks are posted through postToMainThread rather than invoked directly on the worker
        // thread.
        postToMainThread(() -> notifyFailure(callback, msg));
    }

    private void postSuccess(CalendarEventHandler.CalendarEventCallback callback) {
        postToMainThread(() -> notifySuccess(callback));
    }

    /**
     * Called before every queueing step so that runOnWorkThread has an enabled handler to post to.
     */
    private void ensureThreadStarted() {
        if (getLifeCycle() != IWorkThreadHandler.LifeCycle.ENABLED) {
            enable();
        }
    }

    /**
     * A null callback is allowed and is simply skipped.
     */
    private static void notifyFailure(CalendarEventHandler.CalendarEventCallback callback, String msg) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }

    private static void notifySuccess(CalendarEventHandler.CalendarEventCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }


    private void deleteEvent(String eventIdKey, CalendarEventHandler.CalendarEventCallback callback) {
        // An id of 0 means no insert was recorded for this key, because the store returns 0 for
        // missing keys.
        long eventId = CalendarEventIdStore.getEventId(eventIdKey);
        if (eventId <= 0L) {
            String msg = "deleteCalendarEvent eventId less than 0";
            FileLogger.error(TAG, msg);
            postFailure(callback, msg);
            return;
        }
        int rows;
        // Only SecurityException is caught, since calendar permissions can be missing at runtime;
        // any other provider exception propagates on the worker thread.
        try {
            rows = SystemCalendarHelper.deleteEventById(contentResolver, eventId);
        } catch (SecurityException e) {
            String msg = "deleteCalendarEvent no permission: " + e.getMessage();
            FileLogger.error(TAG, msg);
            postFailure(callback, msg);
            return;
        }
        // Zero rows means no event row has that id any more. The key stays stored in that case.
        if (rows <= 0) {
            String msg = "deleteCalendarEvent rows less than 0";
            FileLogger.error(TAG, msg);
            postFailure(callback, msg);
            return;
        }
        // The key is removed only after a successful delete, so a failed delete can be retried
        // with the same key.
        CalendarEventIdStore.removeEventId(eventIdKey);
        postSuccess(callback);
    }


    private void insertEvent(CalendarEventHandler.CalendarEventCallback callback, CalendarEvent calendarEvent, String eventIdKey) {
        // Returns -1 when no calendar can be found or created.
        long calendarId = SystemCalendarHelper.getOrCreateCalendarId(appContext);
        if (calendarId < 0) {
            String msg = "insertCalendarEvent calendarId less than 0";
            FileLogger.error(TAG, msg);
            postFailure(callback, msg);
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, calendarEvent.getTitle());
        event.put(CalendarContract.Events.DESCRIPTION, calendarEvent.getDescription());
        event.put(CalendarContract.Events.DTSTART, calendarEvent.getStartMillis());
        // End time is start plus duration. For example, start 1,000,000 and duration 3,600,000
        // give DTEND 4,600,000, which is one hour later.
        event.put(CalendarContract.Events.DTEND, calendarEvent.getStartMillis() + calendarEvent.getDurationMillis());
        // The calendar provider requires a time zone for timed events, so the device default zone
        // id is written.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // insertEvent returns 0 on any failure, which is why the check is <= 0.
        long eventId = SystemCalendarHelper.insertEvent(contentResolver, event);
        if (eventId <= 0) {
            String msg = "insertCalendarEvent eventId less than 0";
            FileLogger.error(TAG, msg);
            postFailure(callback, msg);
            return;
        }
        // The id is stored so that deleteCalendarEvent can later remove this event by its key.
        CalendarEventIdStore.putEventId(eventIdKey, eventId);
        postSuccess(callback);
    }

    @Override
    public void deleteCalendarEvent(@NonNull String eventIdKey, CalendarEventHandler.CalendarEventCallback callback) {
        FileLogger.debug(TAG, "deleteCalendarEvent eventIdKey=" + eventIdKey);
        ensureThreadStarted();
        // The arguments are captured and used later on the worker thread, so this method returns
        // before the delete happens.
        runOnWorkThread(() -> deleteEvent(eventIdKey, callback));
    }

    @Override
    protected String getThreadName() {
        return "SystemCalendarHandlerThread";
    }

    @Override
    public void insertCalendarEvent(@NonNull String eventIdKey, @NonNull CalendarEvent calendarEvent, CalendarEventHandler.CalendarEventCallback callback) {
        FileLogger.debug(TAG, "insertCalendarEvent eventIdKey=" + eventIdKey + ",calendarEvent=" + calendarEvent);
        ensureThreadStarted();
        runOnWorkThread(() -> insertEvent(callback, calendarEvent, eventIdKey));
    }

    @Override
    public void release() {
        disable();
    }
}
