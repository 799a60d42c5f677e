package app.inmeeting.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.google.gson.JsonObject;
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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * C4: from the participant list's controls the host mutes and unmutes everyone, locks the meeting,
 * turns the waiting room on, sends a waiting person away, and turns it off.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one JVM: the Create-path test first, then the Join-path one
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
        assertTrue(AppRun.waitFor(() -> cmd(member, "conf_mute", "1") != null));
        assertEquals("0", cmd(member, "conf_mute", "1").get("scope").getAsString());
        assertEquals(1, meeting.confMute);

        // Unmute all: confirmed in its dialog; conf_mute 3 (everyone may speak again).
        MeetingRun.tap(list.findViewById(R.id.btn_unmute_everyone));
        Dialog unmute = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(unmute.getWindow().getDecorView(), activity.getString(R.string.remove)));
        assertTrue(AppRun.waitFor(() -> cmd(member, "conf_mute", "3") != null));
        assertEquals(0, meeting.confMute);

        // Meeting controls: lock, then the waiting room.
        MeetingRun.tap(list.findViewById(R.id.meetingControlLayout));
        View lock = list.findViewById(R.id.lockMeetingSwitchView);
        assertNotNull(lock);
        MeetingRun.tap(lock);
        assertTrue(AppRun.waitFor(() -> meeting.lockRoom == 1));
        assertTrue(AppRun.waitFor(() -> cmd(member, "lock_room", "1") != null));
        MeetingRun.tap(lock);
        assertTrue(AppRun.waitFor(() -> meeting.lockRoom == 0));
        assertTrue(AppRun.waitFor(() -> cmd(member, "lock_room", "0") != null));

        View waitingSwitch = list.findViewById(R.id.waitingRoomSwitchView);
        MeetingRun.tap(waitingSwitch);
        assertTrue(AppRun.waitFor(() -> meeting.enableWaitingRoom == 1));
        MeetingRun.tap(list.findViewById(R.id.backLayout));

        // Eve waits (the host's list shows her at once); the host removes her from her row.
        State.UserAccount eve = state.newAccount(State.EMAIL);
        join(state, eve, meeting, "Eve");
        assertTrue(meeting.waiting.containsKey(eve.code));
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Eve") != null));
        UserTaps.pause();
        MeetingRun.tap(row(list, "Eve").findViewById(R.id.removeTv));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(confirm.getWindow().getDecorView(), activity.getString(R.string.in_meeting__remove)));
        assertTrue(AppRun.waitFor(() -> !meeting.waiting.containsKey(eve.code)));
        assertFalse(meeting.approved.contains(eve.code));

        // Nobody waits now: the waiting room turns off at once.
        MeetingRun.tap(list.findViewById(R.id.meetingControlLayout));
        MeetingRun.tap(waitingSwitch);
        assertTrue(AppRun.waitFor(() -> meeting.enableWaitingRoom == 0));
        member.leave();

        // The host leaves through the exit sheet (the app is out of the meeting for the next test).
        MeetingRun.tap(activity.findViewById(R.id.layout_exit));
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.leave_conference)));
        assertTrue(AppRun.waitFor(activity::isFinishing));
    }

    /**
     * The host (in their own meeting, entered from the home's Join) admits one waiting person from
     * their row and two with "admit all".
     */
    @Test
    public void hostLetsWaitingPeopleIn() throws Exception {
        State state = AppRun.server().state();
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        State.Meeting meeting = state.addMeeting(carol, "Interviews", System.currentTimeMillis(), 0, State.CONF_RUNNING);
        meeting.enableWaitingRoom = 1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity home = EmailLoginRun.logIn(carol);
        JoinMeetingActivity page = PreviewRun.openJoinPage(home, home.findViewById(R.id.joinMeetingBgView));
        PreviewRun.type(page, R.id.meeting_id_layout, meeting.conferenceId);
        PreviewRun.tap(page.findViewById(R.id.joinMeetingBtn));
        InConfMainActivity activity = AppRun.start(InConfMainActivity.class, PreviewRun.waitForStart(page, InConfMainActivity.class));
        assertTrue(AppRun.waitFor(() -> MeetingRun.inRoom(meeting, carol.code)));
        activity.findViewById(R.id.btn_participant).performClick();
        AppRun.idle();
        View list = RenameInMeetingTest.participants(activity);

        // Bob waits; the host admits him from his row; his app then enters (joins, then the room).
        State.UserAccount bob = state.newAccount(State.EMAIL);
        join(state, bob, meeting, "Bob");
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Bob") != null));
        UserTaps.pause();
        MeetingRun.tap(row(list, "Bob").findViewById(R.id.approveTv));
        AppRun.idle();
        assertTrue(AppRun.waitFor(() -> meeting.approved.contains(bob.code)));
        join(state, bob, meeting, "Bob");
        RoomPeer inBob = RoomPeer.join(meeting.conferenceUri, bob.code, "Bob");
        assertTrue(meeting.members.containsKey(bob.code));
        assertTrue(meeting.waiting.isEmpty());

        // Eve and Fay wait; "admit all", confirmed, lets both in; they enter.
        State.UserAccount eve = state.newAccount(State.EMAIL);
        State.UserAccount fay = state.newAccount(State.EMAIL);
        join(state, eve, meeting, "Eve");
        join(state, fay, meeting, "Fay");
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Fay") != null));
        UserTaps.pause();
        MeetingRun.tap(list.findViewById(R.id.approveAllTv));
        AppRun.idle();
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.in_meeting__approve_all)));
        assertTrue(AppRun.waitFor(() -> meeting.waiting.isEmpty()));
        assertTrue(meeting.approved.contains(eve.code) && meeting.approved.contains(fay.code));

        join(state, eve, meeting, "Eve");
        join(state, fay, meeting, "Fay");
        assertTrue(meeting.members.containsKey(eve.code) && meeting.members.containsKey(fay.code));
        inBob.leave();
    }

    /** The joiner's own app asking to join (joinConference with their token). */
    private static void join(State state, State.UserAccount who, State.Meeting meeting, String name) {
        HostSide.postAs(who, "tmt/conference/joinConference", "conferenceId", meeting.conferenceId,
                "userConferenceName", name, "deviceId", "d-" + name);
    }

    /** The list row showing this name. */
    private static View row(View list, String name) {
        View view = UserTaps.findText(list, name);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The cmd notification of this type and value the peer got, or null. */
    private static JsonObject cmd(RoomPeer peer, String type, String value) {
        for (JsonObject notification : peer.notifications) {
            if ("cmd".equals(notification.get("method").getAsString())) {
                JsonObject ext = notification.getAsJsonObject("data").getAsJsonObject("ext");
                if (type.equals(ext.get("ext_type").getAsString()) && value.equals(ext.get("ext_value").getAsString())) {
                    return ext;
                }
            }
        }
        return null;
    }
}
