/*
 * Carol logs in and hosts a meeting, while Bob and Dave join as separate room peers and raise
 * their hands through the server. The test checks that the host's hand-up badge shows a count of 2
 * and that both names appear on the list page the badge opens. Agreeing to Bob must send him
 * hand_up "2", and refusing Dave must send him hand_up "3" and show the "rejected" toast; each
 * command carries only its own member's code. Afterwards both rows and the badge must disappear.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.handup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.HostSide;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** C5, the host's side: two members raise their hands; the host agrees to one and refuses the other. */
@RunWith(RobolectricTestRunner.class)
public class HostHandUpTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void hostAgreesAndRefuses() throws Exception {
        State state = AppRun.server().state();
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        InConfMainActivity activity = MeetingRun.host(carol, "Q and A");
        State.Meeting meeting = MeetingRun.hostedMeeting(carol);
        State.UserAccount bob = state.newAccount(State.EMAIL);
        State.UserAccount dave = state.newAccount(State.EMAIL);
        RoomPeer bobPeer = RoomPeer.join(meeting.conferenceUri, bob.code, "Bob");
        RoomPeer davePeer = RoomPeer.join(meeting.conferenceUri, dave.code, "Dave");

        // As the member's own app raises the hand: hand_up 1, scope 1, itself in code_list.
        HostSide.cmdAs(bob, meeting, "hand_up", "1", 1, bob.code);
        // Each command is sent as that member's own client, with that member's code as code_list,
        // just as Bob's is on the line above.
        HostSide.cmdAs(dave, meeting, "hand_up", "1", 1, dave.code);
        View badge = activity.findViewById(R.id.layout_handup);
        // The badge must be visible and its count text must read exactly "2", one for each raised
        // hand.
        assertTrue(AppRun.waitFor(() -> badge.isShown()
                && "2".equals(((android.widget.TextView) activity.findViewById(R.id.tv_handup_count)).getText().toString())));

        MeetingRun.tap(badge);
        // Tapping the badge starts the hand-up list page, which the test follows as the next
        // activity.
        Activity page = AppRun.follow(activity);
        View list = page.findViewById(R.id.recycler_view);
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Bob") != null && UserTaps.findText(list, "Dave") != null));

        UserTaps.pause();
        UserTaps.row(list, "Bob").findViewById(R.id.btn_agree).performClick();
        // Agreeing to Bob must reach Bob's peer as a hand_up command with value "2"; the next line
        // checks that its code_list holds only Bob's code.
        assertTrue(AppRun.waitFor(() -> bobPeer.cmd("hand_up", "2") != null));
        assertEquals(bob.code, bobPeer.cmd("hand_up", "2").get("code_list").getAsString());
        // Idling lets the agreement finish before the refusal is clicked, so the two commands do
        // not interleave.
        AppRun.idle();
        UserTaps.row(list, "Dave").findViewById(R.id.btn_refuse).performClick();
        // Refusing sends value "3" to Dave's peer, and the refusal also shows the "rejected" toast
        // checked below.
        assertTrue(AppRun.waitFor(() -> davePeer.cmd("hand_up", "3") != null));
        assertEquals(dave.code, davePeer.cmd("hand_up", "3").get("code_list").getAsString());
        assertEquals(page.getString(R.string.rejected), UserTaps.latestToast());
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Bob") == null && UserTaps.findText(list, "Dave") == null));
        // With no raised hands left, the badge on the meeting screen must be hidden.
        assertTrue(AppRun.waitFor(() -> !badge.isShown()));
        bobPeer.leave();
        davePeer.leave();
    }

}
