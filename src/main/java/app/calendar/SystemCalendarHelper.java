/*
 * Wraps the Android CalendarContract provider calls: finding a calendar to write into, creating a
 * local calendar when none is found, and inserting or deleting event rows. getOrCreateCalendarId
 * first queries for the lowest calendar _id. Only if that fails does it insert a local calendar
 * named from the app_name resource and then query again. Failures in the query and insert paths
 * are logged and returned as -1 or 0. deleteEventById lets provider exceptions such as
 * SecurityException reach its caller.
 */
package app.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;

import java.util.TimeZone;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

public class SystemCalendarHelper {

    public static final Uri CALENDARS_URI = CalendarContract.Calendars.CONTENT_URI;
    public static final Uri EVENTS_URI = CalendarContract.Events.CONTENT_URI;

    /**
     * These values are evaluated once at class load from the app_name resource, so BaseApplication
     * must already exist when this class is first used.
     */
    public static String calendarName = BaseApplication.getInstance().getString(R.string.app_name);
    public static String accountName = BaseApplication.getInstance().getString(R.string.app_name);
    /**
     * ACCOUNT_TYPE_LOCAL creates a device-only calendar that is not tied to a synced account.
     */
    public static String accountType = CalendarContract.ACCOUNT_TYPE_LOCAL;
    public static String displayName = BaseApplication.getInstance().getString(R.string.app_name);
    public static int accessLevel = CalendarContract.Calendars.CAL_ACCESS_OWNER;

    private static long createLocalCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);

        // The provider accepts calendar inserts only from a sync-adapter caller that names the
        // account in the query parameters. Without these parameters the insert is rejected.
        Uri calendarUri = CALENDARS_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri uri;
        try {
            uri = context.getContentResolver().insert(calendarUri, value);
        } catch (Exception e) {
            FileLogger.error("SystemCalendarHelper", ExceptionUtils.getStackTraceString(e));
            return -1;
        }
        // parseId reads the numeric id at the end of the returned content uri. A null uri means
        // nothing was inserted.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    public static long getOrCreateCalendarId(@NonNull Context context) {
        long id = queryCalendarId(context);
        // The query has no selection, so any existing calendar counts here, including calendars
        // that belong to other accounts.
        if (id >= 0) {
            return id;
        }
        id = createLocalCalendar(context);
        if (id >= 0) {
            // The created calendar is found by querying again. Because the previous query found no
            // calendar, the lowest _id is the one just inserted.
            return queryCalendarId(context);
        }
        return -1;
    }

    @SuppressLint("Range")
    private static long queryCalendarId(Context context) {
        Cursor userCursor = null;
        try {
            // A null projection and null selection return every calendar, and sorting by _id
            // ascending puts the lowest id in the first row.
            userCursor = context.getContentResolver().query(CALENDARS_URI, null, null, null, "_id ASC ");

            if (userCursor == null) {
                return -1;
            } else if (userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                return userCursor.getInt(userCursor.getColumnIndex("_id"));
            } else {
                return -1;
            }
        } catch (Exception e) {
            FileLogger.error("SystemCalendarHelper", ExceptionUtils.getStackTraceString(e));
            return -1;
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }

    public static int deleteEventById(@NonNull ContentResolver contentResolver, long eventId) {
        // Deleting through the uri with the id appended affects at most that one event. It returns
        // the number of rows deleted, which is 0 when no row matches.
        return contentResolver.delete(ContentUris.withAppendedId(EVENTS_URI, eventId), null, null);
    }

    public static long insertEvent(@NonNull ContentResolver contentResolver, @NonNull ContentValues values) {
        try {
            Uri uri = contentResolver.insert(EVENTS_URI, values);
            // A null uri makes getLastPathSegment throw NullPointerException. That exception is
            // caught and reported as 0, like any other failure.
            return Long.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            FileLogger.error("SystemCalendarHelper", ExceptionUtils.getStackTraceString(e));
        }
        return 0;
    }
}
