package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.State;

/** C2: the participant list of a host, from the meeting's members and the peers in the room. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantListTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void listShowsSelfAndTheOthersInTheRoom() {
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        InConfMainActivity activity = MeetingRun.host(carol, "Design review");
        State.Meeting meeting = MeetingRun.hostedMeeting(carol);
        State.UserAccount bob = AppRun.server().state().newAccount(State.EMAIL);
        RoomPeer peer = RoomPeer.join(meeting.conferenceUri, bob.code, "Bob");
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(activity).contains("Bob")));

        PreviewRun.tap(activity.findViewById(R.id.btn_participant));
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.waitFor(() -> PreviewRun.dialogTexts(list).contains("Bob")));
        List<String> texts = PreviewRun.dialogTexts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("Carol(Host,Me)", "Bob", "2")));

        // Bob's device leaves the room: the list follows.
        peer.leave();
        assertTrue(AppRun.waitFor(() -> !PreviewRun.dialogTexts(list).contains("Bob")));
        assertTrue(PreviewRun.dialogTexts(list).contains("1"));
    }
}
