package app.inmeeting.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.telnevio.core.view.SwitchView;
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
import org.robolectric.shadows.ShadowDialog;

import app.conference.ConferenceMemory;
import stubserver.State;

/**
 * C4: from the participant list's controls the host mutes and unmutes everyone, locks the meeting,
 * turns the waiting room on, sends two waiting people away one after the other, admits one and then
 * all, and turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRoomControlsTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void hostControlsTheRoom() throws Exception {
        State state = AppRun.server().state();
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        InConfMainActivity activity = MeetingRun.host(carol, "Standup");
        State.Meeting meeting = MeetingRun.hostedMeeting(carol);
        State.UserAccount bob = state.newAccount(State.EMAIL);
        RoomPeer member = RoomPeer.join(meeting.conferenceUri, bob.code, "Bob");

        UserTaps.pause();
        activity.findViewById(R.id.btn_participant).performClick();
        AppRun.idle();
        View list = RenameInMeetingTest.participants(activity);
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Bob") != null));

        // Mute all: the action sheet's "mute everyone"; the member hears conf_mute 1 for everyone.
        MeetingRun.tap(list.findViewById(R.id.btn_mute_everyone));
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.mute_everyone)));
        assertTrue(AppRun.waitFor(() -> member.cmd("conf_mute", "1") != null));
        assertEquals("0", member.cmd("conf_mute", "1").get("scope").getAsString());
        assertEquals(1, meeting.confMute);

        // Unmute all: confirmed in its dialog; conf_mute 3 (everyone may speak again).
        MeetingRun.tap(list.findViewById(R.id.btn_unmute_everyone));
        Dialog unmute = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(unmute.getWindow().getDecorView(), activity.getString(R.string.remove)));
        assertTrue(AppRun.waitFor(() -> member.cmd("conf_mute", "3") != null));
        assertEquals(0, meeting.confMute);

        // Meeting controls: lock, then the waiting room.
        MeetingRun.tap(list.findViewById(R.id.meetingControlLayout));
        View lock = list.findViewById(R.id.lockMeetingSwitchView);
        assertNotNull(lock);
        MeetingRun.tap(lock);
        assertTrue(AppRun.waitFor(() -> meeting.lockRoom == 1));
        assertTrue(AppRun.waitFor(() -> member.cmd("lock_room", "1") != null));
        MeetingRun.tap(lock);
        assertTrue(AppRun.waitFor(() -> meeting.lockRoom == 0));
        assertTrue(AppRun.waitFor(() -> member.cmd("lock_room", "0") != null));

        SwitchView waitingSwitch = list.findViewById(R.id.waitingRoomSwitchView);
        MeetingRun.tap(waitingSwitch);
        // The switch shows on once the app has the server's answer; until then the app ignores people entering the waiting room.
        assertTrue(AppRun.waitFor(() -> meeting.enableWaitingRoom == 1 && waitingSwitch.isOpened()));
        MeetingRun.tap(list.findViewById(R.id.backLayout));

        // Eve and Ivy wait (the host's list shows them at once); the host removes Eve from her row,
        // not allowed to rejoin, then Ivy from hers: each confirm removes its own member, and the
        // reused dialog shows Ivy's box unticked, so she may rejoin.
        State.UserAccount eve = state.newAccount(State.EMAIL);
        State.UserAccount ivy = state.newAccount(State.EMAIL);
        join(state, eve, meeting, "Eve");
        join(state, ivy, meeting, "Ivy");
        assertTrue(meeting.waiting.containsKey(eve.code));
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Eve") != null && UserTaps.findText(list, "Ivy") != null));
        UserTaps.pause();
        MeetingRun.tap(UserTaps.row(list, "Eve").findViewById(R.id.removeTv));
        View first = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first.findViewById(R.id.checkbox).performClick();
        assertTrue(UserTaps.clickText(first, activity.getString(R.string.in_meeting__remove)));
        assertTrue(AppRun.waitFor(() -> !meeting.waiting.containsKey(eve.code)));
        assertFalse(meeting.approved.contains(eve.code));
        UserTaps.pause();
        MeetingRun.tap(UserTaps.row(list, "Ivy").findViewById(R.id.removeTv));
        View second = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(UserTaps.clickText(second, activity.getString(R.string.in_meeting__remove)));
        assertTrue(AppRun.waitFor(() -> !meeting.waiting.containsKey(ivy.code)));
        assertTrue(meeting.blacklist.contains(eve.code) && !meeting.blacklist.contains(ivy.code));

        // Fay waits; the host admits her from her row; her app then enters.
        State.UserAccount fay = state.newAccount(State.EMAIL);
        join(state, fay, meeting, "Fay");
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Fay") != null));
        UserTaps.pause();
        MeetingRun.tap(UserTaps.row(list, "Fay").findViewById(R.id.approveTv));
        assertTrue(AppRun.waitFor(() -> meeting.approved.contains(fay.code)));
        join(state, fay, meeting, "Fay");
        RoomPeer inFay = RoomPeer.join(meeting.conferenceUri, fay.code, "Fay");
        assertTrue(meeting.members.containsKey(fay.code) && meeting.waiting.isEmpty());

        // Gus and Hal wait; "admit all", confirmed, lets both in.
        State.UserAccount gus = state.newAccount(State.EMAIL);
        State.UserAccount hal = state.newAccount(State.EMAIL);
        join(state, gus, meeting, "Gus");
        join(state, hal, meeting, "Hal");
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Hal") != null));
        UserTaps.pause();
        MeetingRun.tap(list.findViewById(R.id.approveAllTv));
        AppRun.idle();
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.in_meeting__approve_all)));
        assertTrue(AppRun.waitFor(() -> meeting.approved.contains(gus.code) && meeting.approved.contains(hal.code)));
        assertTrue(meeting.waiting.isEmpty());
        join(state, gus, meeting, "Gus");
        join(state, hal, meeting, "Hal");
        RoomPeer inGus = RoomPeer.join(meeting.conferenceUri, gus.code, "Gus");
        RoomPeer inHal = RoomPeer.join(meeting.conferenceUri, hal.code, "Hal");

        // Nobody waits now (the admitted are in the room): the waiting room turns off at once.
        assertTrue(AppRun.waitFor(() -> ConferenceMemory.getInstance().getWaitingRoomMemberManager().getMemberCount() == 0));
        MeetingRun.tap(list.findViewById(R.id.meetingControlLayout));
        MeetingRun.tap(waitingSwitch);
        assertTrue(AppRun.waitFor(() -> meeting.enableWaitingRoom == 0));
        member.leave();
        inFay.leave();
        inGus.leave();
        inHal.leave();
    }

    /** The joiner's own app asking to join (joinConference with their token). */
    private static void join(State state, State.UserAccount who, State.Meeting meeting, String name) {
        HostSide.postAs(who, "tmt/conference/joinConference", "conferenceId", meeting.conferenceId,
                "userConferenceName", name, "deviceId", "d-" + name);
    }

}
