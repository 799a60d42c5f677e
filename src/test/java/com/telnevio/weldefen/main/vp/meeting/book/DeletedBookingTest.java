/*
 * Lists an upcoming meeting on the logged-in home and removes it from the server while the row is
 * still shown. It then opens the meeting and expects the booking page to close with a toast saying
 * the meeting does not exist. shown looks through every toast the application displayed, not just
 * the latest, and matches on any TextView in the toast's view. It falls back to ShadowToast for
 * plain text toasts.
 */
package com.telnevio.weldefen.main.vp.meeting.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** H3: a booking cancelled elsewhere, still listed on the home, closes its page saying it no longer exists. */
@RunWith(RobolectricTestRunner.class)
public class DeletedBookingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void deletedBookingClosesItsPage() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Sami");
        long start = System.currentTimeMillis() + 3600_000L;
        State.Meeting meeting = state.addMeeting(account, "Board call", start, start + 3600_000L, State.CONF_UPCOMING);
        meeting.conferenceType = 3;

        Activity home = EmailLoginRun.logIn(account);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(home).contains("Board call")));
        synchronized (state) {
            // Removed after the row appears, so the home still lists it but the page's own load
            // finds nothing; the removal is done under the state lock.
            state.meetings.remove(meeting);
        }
        EmailLoginRun.clickRow(home, "Board call");
        Activity book = EmailLoginRun.followStarted(home);
        assertEquals(BookMeetingActivity.class, book.getClass());

        assertTrue(AppRun.waitFor(() -> book.isFinishing()));
        String notExists = book.getString(R.string.tmt_schedule_meeting_detail__meeting_does_not_exist);
        // The latest toast is the failure message; it may not be the wanted one, which is why
        // shown checks them all.
        assertTrue(UserTaps.latestToast(), shown(book, notExists));
    }

    /** Whether a toast showed this text (the poll count's request toasts the server's own message too). */
    private static boolean shown(Activity activity, String text) {
        // Toasts with a custom view are matched by walking that view for a TextView with exactly
        // this text.
        for (Toast toast : Shadows.shadowOf(activity.getApplication()).getShownToasts()) {
            if (hasText(toast.getView(), text)) {
                return true;
            }
        }
        // Text-only toasts may have no view to walk, so the library's own record of shown text is
        // checked last.
        return ShadowToast.showedToast(text);
    }

    private static boolean hasText(View view, String text) {
        // A null view fails both instanceof checks and gives false.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
