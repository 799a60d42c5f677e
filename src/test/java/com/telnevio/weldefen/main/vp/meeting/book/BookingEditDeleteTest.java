/*
 * Seeds an upcoming meeting with one poll on the server and opens it from the logged-in home. Its
 * page must show the conference id and a poll count of 1, and the poll area must start the vote
 * page with this meeting's channel and URI. The test then renames the meeting through the More
 * menu and cancels it. Each step is checked against the server's Meeting object, which the server
 * updates in place. choose and lastAction locate the title bar's last action button by walking the
 * view tree, and BookMeetingTest reuses choose.
 */
package com.telnevio.weldefen.main.vp.meeting.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telnevio.core.view.ClearEditText;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteContainerActivity;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteInitParams;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** H3: a booked meeting opened from the logged-in home shows its poll, is edited, then cancelled, on the server. */
@RunWith(RobolectricTestRunner.class)
public class BookingEditDeleteTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void bookingIsEditedThenCancelled() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Rosa");
        long start = System.currentTimeMillis() + 3600_000L;
        State.Meeting meeting = state.addMeeting(account, "Offsite plan", start, start + 3600_000L, State.CONF_UPCOMING);
        meeting.conferenceType = 3;
        // One vote gives the count of 1 the page is expected to show.
        state.newVote(meeting, account.code).title = "Venue?";

        Activity home = EmailLoginRun.logIn(account);
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(home).contains("Offsite plan")));
        EmailLoginRun.clickRow(home, "Offsite plan");
        Activity book = EmailLoginRun.followStarted(home);
        assertEquals(BookMeetingActivity.class, book.getClass());
        assertTrue(AppRun.screen(book), AppRun.waitFor(() -> AppRun.visibleTexts(book).contains(meeting.conferenceId)));

        TextView polls = book.findViewById(R.id.voteCountTv);
        assertTrue(AppRun.waitFor(() -> polls.isShown() && "1".contentEquals(polls.getText())));
        EmailLoginRun.click(book, R.id.voteLayout);
        // The vote page is read from the recorded intent instead of being launched, so its
        // parameters can be checked directly.
        Intent pollPage = Shadows.shadowOf(book).getNextStartedActivity();
        assertEquals(VoteContainerActivity.class.getName(), pollPage.getComponent().getClassName());
        VoteInitParams params = (VoteInitParams) pollPage.getSerializableExtra("VoteInitParams");
        assertEquals(VoteChannel.SCHEDULED_MEETING, params.getChannel());
        assertEquals(meeting.conferenceUri, params.getConferenceUri());

        choose(book, R.string.edit_conf_info);
        EmailLoginRun.first(book, ClearEditText.class).setText("Offsite agenda");
        AppRun.idle();
        EmailLoginRun.tap(EmailLoginRun.first(book, Button.class));
        // The same Meeting object is watched, so the server's rename becomes visible without a new
        // lookup.
        assertTrue(AppRun.waitFor(() -> "Offsite agenda".equals(meeting.conferenceName)));
        assertTrue(AppRun.screen(book), AppRun.waitFor(() -> AppRun.visibleTexts(book).contains(book.getString(R.string.enter_conference))));

        choose(book, R.string.cancel_conf);
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), book.getString(R.string.tmt_common_confirm)));
        // Cancelling closes the page; after that the meeting must be gone from the server's list,
        // which is read under its lock.
        assertTrue(AppRun.waitFor(() -> book.isFinishing()));
        synchronized (state) {
            assertTrue(!state.meetings.contains(meeting));
        }
    }

    /** Opens the title bar's More menu (its last button) and picks an item. */
    static void choose(Activity book, int item) {
        View more = lastAction(book.getWindow().getDecorView());
        // The screen dump is the failure message if the button is not shown.
        assertTrue(AppRun.screen(book), more.isShown());
        EmailLoginRun.tap(more);
        // The tap opens the menu as a dialog, so the latest dialog is taken to be that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(sheet.getWindow().getDecorView(), book.getString(item)));
    }

    private static View lastAction(View view) {
        // Walks the tree depth-first, parent before children. The first rightActionBtnContainer
        // with at least one child gives its last child. An empty container has no children to
        // search and yields null. The method returns null if no such container is found.
        if (view.getId() == R.id.rightActionBtnContainer && ((ViewGroup) view).getChildCount() > 0) {
            return ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = lastAction(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
