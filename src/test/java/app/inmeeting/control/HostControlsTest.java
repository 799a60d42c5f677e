/*
 * Runs the app against a stub server. A registered user logs in, creates a meeting through the
 * home and create screens, and enters InConfMainActivity as host. A second account joins as a
 * RoomPeer, and the host then mutes and removes it from the participant list. Each step is checked
 * through the peer's received notifications and the server's meeting state. AppRun.server() is
 * called once before the class's tests, and forgetAccount clears the login after each test.
 */
package app.inmeeting.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ellevik.teameet.preview.PreviewRun;
import com.google.gson.JsonObject;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

import static org.robolectric.Shadows.shadowOf;

/** C4: the host mutes a member and removes them from the participant list. */
@RunWith(RobolectricTestRunner.class)
public class HostControlsTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void hostMutesAndRemovesMember() {
        State.UserAccount account = EmailLoginRun.registeredAccount("Hanna");
        // Both permissions are granted before the meeting is started, so the in-meeting screen
        // runs with audio and camera access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity home = EmailLoginRun.logIn(account);
        PreviewRun.tap(home.findViewById(R.id.createMeetingBgView));
        Activity create = AppRun.follow(home);
        PreviewRun.tap(create.findViewById(R.id.createMeetingBtn));
        // waitForStart yields the Intent the create screen started; the activity is then launched
        // from that Intent by hand.
        Intent intent = PreviewRun.waitForStart(create, InConfMainActivity.class);
        assertNotNull(intent);
        InConfMainActivity activity = AppRun.start(InConfMainActivity.class, intent);
        // The server-side meeting is looked up by the conference URI the app stored in
        // ConferenceMemory, which ties the app's meeting to the stub's state.
        State.Meeting meeting = AppRun.server().state().meeting(app.conference.ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri());
        assertTrue(AppRun.waitFor(() -> MeetingRun.inRoom(meeting, account.code)));

        State.UserAccount bob = AppRun.server().state().newAccount(State.EMAIL);
        RoomPeer member = RoomPeer.join(meeting.conferenceUri, bob.code, "Bob");
        member.produce("audio");

        UserTaps.pause();
        activity.findViewById(R.id.btn_participant).performClick();
        AppRun.idle();
        // The helper from RenameInMeetingTest returns the decor view of the participant dialog.
        View list = RenameInMeetingTest.participants(activity);
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Bob") != null));
        assertTrue(UserTaps.clickText(list, "Bob"));
        // Tapping the row opens an action sheet, taken here as the latest dialog; the mute entry
        // is inside it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(sheet.getWindow().getDecorView(), activity.getString(R.string.mute)));
        assertTrue(AppRun.waitFor(() -> got(member, "conf_mute") != null));
        // code_list holds the muted member's code; with only one code, getAsString yields exactly
        // bob.code.
        assertEquals(bob.code, got(member, "conf_mute").get("code_list").getAsString());

        // Removal takes three taps: the row, the kick entry in a new sheet, then the confirm
        // dialog. Each is read from the latest dialog.
        assertTrue(UserTaps.clickText(list, "Bob"));
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.kick_out_of_conf)));
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.confirm_kick_out)));
        // The peer's connection must end with close code 4000, then the row must leave the list
        // and the server must drop the member.
        assertTrue(AppRun.waitFor(() -> member.closeCode == 4000));
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Bob") == null));
        assertTrue(!meeting.members.containsKey(bob.code));
    }

    /**
     * Scans the peer's notifications in arrival order and returns the ext object of the first cmd
     * whose ext_type matches, or null. Because it is polled by waitFor, a later cmd of the same
     * type is never the one returned.
     */
    static JsonObject got(RoomPeer peer, String type) {
        for (JsonObject notification : peer.notifications) {
            if ("cmd".equals(notification.get("method").getAsString())
                    && type.equals(notification.getAsJsonObject("data").getAsJsonObject("ext").get("ext_type").getAsString())) {
                return notification.getAsJsonObject("data").getAsJsonObject("ext");
            }
        }
        return null;
    }
}
