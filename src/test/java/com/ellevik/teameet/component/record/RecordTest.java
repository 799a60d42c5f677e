/*
 * Covers recording from three sides on the shared server. A host starts and stops recording
 * through the More menu and its confirm dialogs. A member is told when the host's side starts and
 * stops. The record view models lose their observers once the meeting screen is left.
 * NAME_ASCENDING runs basicHostRecordsAudioNotVideo first, then
 * leavingReleasesTheRecordMenuAndDialogs, then memberSeesTheHostRecord. After each test the
 * logged-in account is forgotten, and the tests that join a room peer make it leave.
 */
package com.ellevik.teameet.component.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.HostSide;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingRun;

import app.component2.ComponentRegistry;
import app.conference.ConferenceMemory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** C9: the host records the meeting from the More menu; the user-level rules; members are told. */
@RunWith(RobolectricTestRunner.class)
// The host's test first: the home's Create opens its page at once only while no earlier meeting's
// effects are loaded (the member's join page waits for them).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    /** Taps a button of the dialog shown last. */
    private static void answer(InConfMainActivity activity, int button) {
        // Acts on whichever dialog was shown most recently, so call it right after the tap that
        // opens the wanted dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(dialog.getWindow().getDecorView(), activity.getString(button)));
    }

    @Test
    public void basicHostRecordsAudioNotVideo() {
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        // Set before hosting, so the meeting screen sees this video record status from the start.
        carol.videoRecordStatus = 2;
        InConfMainActivity activity = MeetingRun.host(carol, "Recorded");
        State.Meeting meeting = MeetingRun.hostedMeeting(carol);

        // A basic host whose trial is over may not record video (-2, restricted): the plans are offered.
        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__more));
        UserTaps.tapText(activity, activity.getString(R.string.tmt_start_video_record));
        // A non-null answer means the pricing dialog was started.
        assertNotNull(AppRun.screen(activity), PreviewRun.waitForStart(activity, PricingDialogActivity.class));
        // Still 0: the refused video start recorded nothing.
        assertEquals(0, meeting.recordStatus);

        // Audio recording is open to all: confirmed, recorded, stopped.
        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__more));
        UserTaps.tapText(activity, activity.getString(R.string.tmt_start_audio_record));
        // Enable in the confirm dialog starts the audio recording.
        answer(activity, R.string.tmt_enable);
        // The latest toast is the failure message, so any refusal the app displayed is shown.
        assertTrue(UserTaps.latestToast(), AppRun.waitFor(() -> meeting.recordStatus == 1));

        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__more));
        // The menu offers Stop only once it reflects the running recording, hence the wait before
        // tapping it.
        assertTrue(AppRun.screen(activity), AppRun.waitFor(() -> AppRun.visibleTexts(activity).contains(activity.getString(R.string.tmt_stop_audio_record))));
        UserTaps.tapText(activity, activity.getString(R.string.tmt_stop_audio_record));
        answer(activity, R.string.tmt_disable);
        assertTrue(AppRun.waitFor(() -> meeting.recordStatus == 0));
    }

    @Test
    public void memberSeesTheHostRecord() {
        State.Meeting meeting = MeetingRun.runningMeeting("Recorded");
        // Registers a second participant through the host-side join call, then connects it as a
        // room peer using the host code.
        HostSide.post(meeting, "tmt/conference/joinConference", "conferenceId", meeting.conferenceId,
                "userConferenceName", "Hannah", "deviceId", "d-Hannah");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        // The host's own client starts recording: the member's app says the meeting is recording.
        HostSide.post(meeting, "tmt/conference/startRecord", "conferenceUri", meeting.conferenceUri, "recordType", "0");
        // Polls the most recent dialog, which may be null before the notice shows, for the
        // recording text.
        assertTrue(AppRun.waitFor(() -> {
            Dialog notice = ShadowDialog.getLatestDialog();
            return notice != null && UserTaps.findText(notice.getWindow().getDecorView(), activity.getString(R.string.tmt_meeting_is_recording)) != null;
        }));

        // And when it stops.
        HostSide.post(meeting, "tmt/conference/stopRecord", "conferenceUri", meeting.conferenceUri);
        // Stopping is shown as a toast rather than a dialog, so the latest toast text is compared.
        assertTrue(AppRun.waitFor(() -> activity.getString(R.string.tmt_stop_record_scuess).equals(UserTaps.latestToast())));
        // Disconnects the peer so it does not stay in the room for later tests.
        host.leave();
    }

    @Test
    public void leavingReleasesTheRecordMenuAndDialogs() {
        State.Meeting meeting = MeetingRun.runningMeeting("Recorded");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        // Kept from while the meeting runs, so the same view models can be checked after the
        // screen is gone.
        ComponentRegistry models = ConferenceMemory.getInstance().getMediaEngine().getComponents();
        // Observers must be present first, or the checks after leaving would prove nothing.
        assertTrue(models.getRecordStateViewModel().confirmStartDialog.hasObservers());
        assertTrue(models.getVideoRecordViewModel().pricingParamsLive.hasObservers());

        // Leaving closes the meeting screen: its record menu entries and dialogs observe no more.
        MeetingRun.tap(activity.findViewById(R.id.layout_exit));
        // Confirms the leave in the dialog that the exit tap opened.
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.leave_conference)));
        PricingRun.close(activity);
        assertFalse(models.getRecordStateViewModel().confirmStartDialog.hasObservers());
        assertFalse(models.getRecordStateViewModel().getMuteRecordDialog().hasObservers());
        assertFalse(models.getVideoRecordViewModel().pricingParamsLive.hasObservers());
        assertFalse(models.getAudioRecordViewModel().textResLive.hasObservers());
        host.leave();
    }
}
