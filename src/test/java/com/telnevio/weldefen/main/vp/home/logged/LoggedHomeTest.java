/*
 * Logs a fresh account in and checks the logged-in home against the server's meetings. A booked
 * meeting and the user's name appear. A meeting added afterwards appears after a pull-to-refresh.
 * With no meetings, the empty view shows in place of the list.
 */
package com.telnevio.weldefen.main.vp.home.logged;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** H1: the logged-in home lists the user's meetings with the user's name (again on pull to refresh), or its empty view. */
@RunWith(RobolectricTestRunner.class)
public class LoggedHomeTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void loggedHomeListsBookedMeeting() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Hana");
        // One hour ahead (3 600 000 ms), so the meeting is upcoming and lasts an hour.
        long start = System.currentTimeMillis() + 3600_000L;
        state.addMeeting(account, "Quarterly planning", start, start + 3600_000L, State.CONF_UPCOMING).conferenceType = 3;

        FragmentActivity home = EmailLoginRun.logIn(account);

        assertTrue(AppRun.screen(home), AppRun.waitFor(() -> AppRun.visibleTexts(home).contains("Quarterly planning")));
        assertTrue(AppRun.visibleTexts(home).contains("Hana"));

        // Added after the first load, so it can only appear through the refresh triggered next; it
        // runs from 30 minutes before the first meeting up to that meeting's start.
        state.addMeeting(account, "Retro", start - 1800_000L, start, State.CONF_UPCOMING).conferenceType = 3;
        ((RefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        assertTrue(AppRun.screen(home), AppRun.waitFor(() -> AppRun.visibleTexts(home).contains("Retro")));
    }

    @Test
    public void noMeetingsShowsEmptyView() {
        FragmentActivity home = EmailLoginRun.logIn(EmailLoginRun.registeredAccount("Ivo"));

        View empty = home.findViewById(R.id.noMeetingView);
        assertTrue(AppRun.waitFor(() -> empty.isShown()));
        // The list is hidden while the empty view shows.
        assertTrue(!home.findViewById(R.id.groupRecyclerView).isShown());
    }
}
