/*
 * Seeds the shared server state with a meeting that is running and has the test account as a
 * member, then logs in and opens that meeting from the home screen. The test checks that the
 * detail screen shows the meeting's title and conference id, and that its first button starts the
 * join screen for that same meeting. The server is started once for the class, and the account is
 * forgotten after each test so the next test starts logged out.
 */
package com.telnevio.weldefen.main.vp.meeting.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** H2: a running meeting on the logged-in home opens its detail, which shows its number and joins it. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDetailTest {

    /**
     * Runs once before any test, so the server is up before the app first talks to it.
     */
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        // Runs after each test, so one test's login does not leak into the next.
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void runningMeetingDetailShowsNumberAndJoins() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Lena");
        // The start time is 60 000 ms before now and the state is CONF_RUNNING, so the meeting
        // counts as already running when the home screen loads.
        State.Meeting meeting = state.addMeeting(account, "Daily standup", System.currentTimeMillis() - 60_000L, 0, State.CONF_RUNNING);
        State.Member member = new State.Member();
        member.code = account.code;
        member.nickname = "Lena";
        // The member is keyed by the account's code, the same code the join parameters are later
        // checked against.
        meeting.members.put(member.code, member);

        Activity home = EmailLoginRun.logIn(account);
        // AppRun.screen(home) is the failure message, so a timeout reports what the screen showed
        // instead of a bare false.
        assertTrue(AppRun.screen(home), AppRun.waitFor(() -> AppRun.visibleTexts(home).contains("Daily standup")));
        EmailLoginRun.clickRow(home, "Daily standup");
        Activity detail = AppRun.follow(home);

        assertTrue(detail instanceof ConferenceDetailActivity);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains(meeting.conferenceId)));
        assertTrue(AppRun.visibleTexts(detail).contains("Daily standup"));

        EmailLoginRun.tap(EmailLoginRun.first(detail, Button.class));
        // Under Robolectric the join button's intent is recorded rather than run, so the test
        // takes it from the shadow's queue of started activities.
        Intent join = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        // The null check comes first, so a missing intent fails this assertion with the message
        // "null" instead of a NullPointerException.
        assertTrue(String.valueOf(join), join != null && join.getComponent().getClassName().endsWith("JoinMeetingActivity"));
        assertEquals(meeting.conferenceId, joinParams(join).getMeetingId());
    }

    /**
     * Scans every extra and returns the first value that is a NavJoinMeetingPageParams, so the
     * test does not rely on the extra's key; it fails with the whole extras bundle in the message
     * when none matches.
     */
    private static NavJoinMeetingPageParams joinParams(Intent intent) {
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            if (value instanceof NavJoinMeetingPageParams) {
                return (NavJoinMeetingPageParams) value;
            }
        }
        throw new AssertionError("no join parameters in " + intent.getExtras());
    }
}
