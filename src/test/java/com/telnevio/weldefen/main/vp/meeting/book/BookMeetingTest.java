/*
 * Books a meeting from the logged-in home's Schedule button with calendar sync on. It then checks
 * the server's copy of the meeting and that the page switches to its booked state. One event with
 * the subject must reach the system calendar and be gone after the booking is cancelled. A
 * calendar content provider is registered and calendar permissions granted before the page opens,
 * so the app can write events without a prompt. The helper booked finds meetings in the server
 * state under its lock.
 */
package com.telnevio.weldefen.main.vp.meeting.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.Button;

import com.telnevio.core.view.ClearEditText;
import com.telnevio.core.view.SwitchView;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubdevice.CalendarProvider;
import stubserver.State;

/** H3: booking a meeting from the logged-in home's Schedule button, added to the system calendar (and taken off on cancel). */
@RunWith(RobolectricTestRunner.class)
public class BookMeetingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void scheduleBooksMeetingOnServer() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Mira");
        Activity home = EmailLoginRun.logIn(account);
        // Registers the calendar provider under the calendar authority, so queries and inserts on
        // CalendarContract URIs have a provider to reach.
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY);
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        EmailLoginRun.click(home, R.id.scheduleMeetingBgView);
        Activity book = AppRun.follow(home);
        assertEquals(BookMeetingActivity.class, book.getClass());

        ClearEditText subject = EmailLoginRun.first(book, ClearEditText.class);
        subject.setText("Budget review");
        SwitchView syncCalendar = EmailLoginRun.first(book, SwitchView.class);
        // A tap toggles the switch, so it is tapped only when sync is off.
        if (!syncCalendar.isOpened()) {
            EmailLoginRun.tap(syncCalendar);
        }
        // Lets pending UI work settle before the first button on the page is tapped to submit.
        AppRun.idle();
        EmailLoginRun.tap(EmailLoginRun.first(book, Button.class));

        assertTrue(AppRun.waitFor(() -> booked(state, account, "Budget review") != null));
        // Fetched again once the wait has seen it, because the lambda's result is not kept.
        State.Meeting meeting = booked(state, account, "Budget review");
        assertEquals(State.CONF_UPCOMING, meeting.status);
        assertTrue(meeting.endTime > meeting.startTime);
        assertTrue(AppRun.screen(book), AppRun.waitFor(() -> AppRun.visibleTexts(book).contains(book.getString(R.string.enter_conference))));
        assertEquals(1, meeting.syncCalendar);
        assertTrue(AppRun.waitFor(() -> calendarEvents(book, "Budget review") == 1));

        BookingEditDeleteTest.choose(book, R.string.cancel_conf);
        // Cancelling asks for confirmation in a dialog, taken as the latest one shown.
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), book.getString(R.string.tmt_common_confirm)));
        assertTrue(AppRun.waitFor(() -> calendarEvents(book, "Budget review") == 0));
    }

    /** How many events with this title the system calendar holds. */
    static int calendarEvents(Activity activity, String title) {
        // A null cursor gives -1, so a missing provider reads differently from zero events;
        // try-with-resources closes the cursor and skips the close when it is null.
        try (Cursor cursor = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                CalendarContract.Events.TITLE + " = ?", new String[]{title}, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    static State.Meeting booked(State state, State.UserAccount account, String name) {
        // Holds the state lock while scanning, so the list is not read while the server changes
        // it; returns the first meeting matching creator, name and reservation, or null.
        synchronized (state) {
            for (State.Meeting meeting : state.meetings) {
                if (meeting.creatorCode.equals(account.code) && name.equals(meeting.conferenceName) && meeting.isReservation()) {
                    return meeting;
                }
            }
        }
        return null;
    }
}
