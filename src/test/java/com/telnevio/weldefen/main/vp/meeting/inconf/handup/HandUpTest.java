/*
 * The host joins as a separate room peer, the user joins the meeting, and then the host mutes
 * everyone through a conf_mute command. The test checks that the conference mute state reads 2 and
 * that the user's audio producer on the server is paused. Tapping the mute button then asks for
 * confirmation, which raises the hand on the server. A hand_up agreement from the host must
 * unpause the microphone. micPaused is shared with the other tests in this package.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.handup;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.HostSide;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.conference.ConferenceMemory;
import stubserver.Rooms;
import stubserver.State;

/** C5: with everyone muted by the host, a member raises the hand to speak and the host agrees. */
@RunWith(RobolectricTestRunner.class)
public class HandUpTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void raisedHandAgreedByHost() {
        State.Meeting meeting = MeetingRun.runningMeeting("Town hall");
        // The host joins the room before the user, so the user enters a room that already has its
        // host.
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        String me = AccountMemory.getInstance().getCode();

        // The command is sent with value "2", scope 0 and an empty code list; the next two waits
        // show what the app must do with it.
        HostSide.cmd(meeting, "conf_mute", "2", 0, "");
        assertTrue(AppRun.waitFor(() -> ConferenceMemory.getInstance().getConferenceInfo().getMuteState() == 2));
        // Boolean.TRUE.equals treats a null result (no audio producer yet) as "not yet" instead of
        // failing with a NullPointerException.
        assertTrue(AppRun.waitFor(() -> Boolean.TRUE.equals(micPaused(meeting, me))));

        UserTaps.pause();
        activity.findViewById(R.id.btn_mute).performClick();
        AppRun.idle();
        // While muted by the host, tapping mute opens a dialog instead of unmuting; the test
        // confirms it with the common confirm text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.tmt_common_confirm)));
        assertTrue(AppRun.waitFor(() -> meeting.members.get(me).handUp == 1));

        // The agreement carries scope 1 and the user's own code in code_list.
        HostSide.cmd(meeting, "hand_up", "2", 1, me);
        assertTrue(AppRun.waitFor(() -> Boolean.FALSE.equals(micPaused(meeting, me))));
        host.leave();
    }

    /** Whether the account's microphone producer in the room is paused (null: none). */
    static Boolean micPaused(State.Meeting meeting, String code) {
        // Returns the paused flag of the first audio producer that belongs to the peer whose id
        // equals the code. It returns null when that peer is not joined or has no audio producer.
        for (Rooms.Peer peer : Rooms.of(AppRun.server().state()).joinedPeers(meeting.conferenceUri)) {
            for (Rooms.Producer producer : peer.producers.values()) {
                if (peer.id.equals(code) && "audio".equals(producer.kind)) {
                    return producer.paused;
                }
            }
        }
        return null;
    }
}
