/*
 * Drives the join flow end to end: a running meeting is added to the server's state, the visitor
 * home opens the join page, and the test types the number and nickname and taps Join. It then
 * checks both sides. The app's conference memory must hold the meeting's URI, and the server's
 * member entry under the app's account code must carry the typed nickname.
 */
package com.ellevik.teameet.preview.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.conference.ConferenceMemory;
import stubserver.State;

/** P1: join a meeting by its number and a name, from the home's Join button. */
@RunWith(RobolectricTestRunner.class)
public class JoinMeetingTest {

    @BeforeClass
    public static void startServer() {
        // Calling server() before the Application exists lets the app read the server URL property
        // as it starts, since AppRun.server sets it once per JVM.
        AppRun.server();
    }

    @Test
    public void joinByNumberAndNameStartsTheMeetingScreen() {
        State state = AppRun.server().state();
        // The meeting belongs to a fresh e-mail account, starts now and is already in the running
        // state, so a join to it can be accepted without a host acting.
        State.Meeting meeting = state.addMeeting(state.newAccount(State.EMAIL), "Weekly sync",
                System.currentTimeMillis(), 0, State.CONF_RUNNING);
        Activity home = PreviewRun.visitorHome();
        JoinMeetingActivity join = PreviewRun.openJoinPage(home);

        PreviewRun.type(join, R.id.meeting_id_layout, meeting.conferenceId);
        PreviewRun.type(join, R.id.nickname_layout, "Alice");
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));

        // The join succeeded only if the page went on to start the in-meeting screen.
        assertNotNull(PreviewRun.waitForStart(join, InConfMainActivity.class));
        assertEquals(meeting.conferenceUri, ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri());
        assertTrue(join.isFinishing());
        // The member map is keyed by account code, so a missing entry fails on the next line with
        // a NullPointerException rather than an assertion message.
        State.Member member = meeting.members.get(AccountMemory.getInstance().getCode());
        assertEquals("Alice", member.nickname);
    }
}
