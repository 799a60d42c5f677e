package com.telnevio.weldefen.main.vp.meeting.history.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.history.detail.HistoryMeetingDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** H4: the history list shows the user's ended meetings and opens one's detail. */
@RunWith(RobolectricTestRunner.class)
public class HistoryMeetingListTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void historyListsEndedMeetingAndOpensDetail() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Nora");
        long start = System.currentTimeMillis() - 2 * 3600_000L;
        State.Meeting meeting = state.addMeeting(account, "Design review", start, start + 3600_000L, State.CONF_ENDED);

        Activity home = EmailLoginRun.logIn(account);
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.historyMeetingBtnContainer).hasOnClickListeners()));
        EmailLoginRun.click(home, R.id.historyMeetingBtnContainer);
        Activity history = EmailLoginRun.followStarted(home);
        assertEquals(HistoryMeetingListActivity.class, history.getClass());
        assertTrue(AppRun.screen(history), AppRun.waitFor(() -> AppRun.visibleTexts(history).contains("Design review")));

        EmailLoginRun.clickRow(history, "Design review");
        Activity detail = AppRun.follow(history);
        assertTrue(detail instanceof HistoryMeetingDetailActivity);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("Design review")));
        assertTrue(AppRun.screen(detail), AppRun.visibleTexts(detail).contains(meeting.conferenceId));
    }
}
