package com.telnevio.weldefen.main.vp.meeting.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.telnevio.core.view.ClearEditText;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** H3: booking a meeting from the logged-in home's Schedule button. */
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

        EmailLoginRun.click(home, R.id.scheduleMeetingBgView);
        Activity book = AppRun.follow(home);
        assertEquals(BookMeetingActivity.class, book.getClass());

        ClearEditText subject = EmailLoginRun.first(book, ClearEditText.class);
        subject.setText("Budget review");
        AppRun.idle();
        EmailLoginRun.tap(EmailLoginRun.first(book, Button.class));

        assertTrue(AppRun.waitFor(() -> booked(state, account, "Budget review") != null));
        State.Meeting meeting = booked(state, account, "Budget review");
        assertEquals(State.CONF_UPCOMING, meeting.status);
        assertTrue(meeting.endTime > meeting.startTime);
        assertTrue(AppRun.screen(book), AppRun.waitFor(() -> AppRun.visibleTexts(book).contains(book.getString(R.string.enter_conference))));
    }

    static State.Meeting booked(State state, State.UserAccount account, String name) {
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
