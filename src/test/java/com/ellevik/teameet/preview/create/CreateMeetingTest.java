/*
 * Logs a registered account in, opens the create-meeting page from the home, names the meeting,
 * picks the personal meeting ID and creates it. The test passes once the meeting screen is
 * requested. The server's open meeting under the account's userConferenceId must carry the topic,
 * the account as host and the running status. It must also hold the same conference URI the client
 * keeps in ConferenceMemory.
 */
package com.ellevik.teameet.preview.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.conference.ConferenceMemory;
import stubserver.State;

/** P3: a logged-in user starts an instant meeting on their personal meeting ID. */
@RunWith(RobolectricTestRunner.class)
public class CreateMeetingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        // Runs after each test to drop the logged-in account before the next one.
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void instantMeetingOnPersonalIdStartsTheMeetingScreen() {
        State.UserAccount account = EmailLoginRun.registeredAccount("Carol");
        Activity home = EmailLoginRun.logIn(account);
        PreviewRun.tap(home.findViewById(R.id.createMeetingBgView));
        CreateMeetingActivity create = (CreateMeetingActivity) AppRun.follow(home);

        PreviewRun.type(create, R.id.meeting_topic_layout, "Design review");
        // The personal-ID row is awaited before tapping, since PreviewRun.tap fails on a view that
        // does not take the click.
        assertTrue(AppRun.waitFor(() -> create.findViewById(R.id.use_personal_meeting_id_layout).isShown()));
        PreviewRun.tap(create.findViewById(R.id.use_personal_meeting_id_layout));
        assertTrue(((CheckBox) create.findViewById(R.id.use_personal_meeting_id_cb)).isChecked());
        PreviewRun.tap(create.findViewById(R.id.createMeetingBtn));

        assertNotNull(PreviewRun.waitForStart(create, InConfMainActivity.class));
        // The server looks the meeting up by the account's personal ID, which ties the created
        // meeting to the checkbox chosen above.
        State.Meeting meeting = AppRun.server().state().openMeetingById(account.userConferenceId);
        assertEquals("Design review", meeting.conferenceName);
        assertEquals(account.code, meeting.hostCode);
        assertEquals(State.CONF_RUNNING, meeting.status);
        assertEquals(meeting.conferenceUri, ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri());
    }
}
