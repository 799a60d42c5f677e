/*
 * Covers requests to view another owner's recording. sharedByApplication builds an ended meeting
 * with the viewer as participant and a recording in it set to permission 2. applied plays the
 * viewer's part on the server, creating the request and the message the owner receives.
 * viewerApplies drives the viewer's page and checks the stored request. The owner test logs in
 * with two pending requests, one for a recording then marked deleted, and checks the toast for the
 * deleted one and the approval of the other.
 */
package com.telnevio.weldefen.main.vp.record.applyaudit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.myrecords.RecordsRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.State;

/** R9: a participant asks to view a recording; its owner approves (or finds it deleted) from the message center. */
@RunWith(RobolectricTestRunner.class)
public class ApplyAuditTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    private static State.Recording sharedByApplication(State.UserAccount owner, State.UserAccount viewer, String name) {
        State state = AppRun.server().state();
        // The meeting ran from an hour ago to now and is marked ended.
        State.Meeting meeting = state.addMeeting(owner, name, System.currentTimeMillis() - 3_600_000L, System.currentTimeMillis(), State.CONF_ENDED);
        meeting.participants.add(viewer.code);
        State.Recording recording = state.addRecording(owner, meeting, name, 60_000L, 1024, 0, 45, Arrays.asList("Owen: Numbers"));
        // Permission 2 makes a participant see the apply button instead of the recording.
        recording.permission = 2;
        return recording;
    }

    /** The request and the owner's message, as the server keeps them after the viewer applied. */
    private static State.PermissionApply applied(State.UserAccount owner, State.UserAccount viewer, State.Recording recording) {
        State state = AppRun.server().state();
        // The request is created on the server directly, with reason Please, so the owner test
        // needs no viewer session.
        State.PermissionApply apply = state.newApply(recording.id, viewer.code, "Please");
        java.util.Map<String, String> content = new java.util.LinkedHashMap<>();
        content.put("pushType", "apply");
        content.put("title", viewer.username);
        content.put("body", "asks to view the recording");
        content.put("conferenceUri", recording.conferenceUri);
        // permissionApplyInfo is a JSON string inside the message; its recordId and
        // permissionRequestId tie the message to this recording and request.
        content.put("permissionApplyInfo", "{\"subType\":\"apply\",\"recordId\":\"" + recording.id
                + "\",\"permissionRequestId\":\"" + apply.id + "\"}");
        state.addMessage(owner.code, content);
        return apply;
    }

    @Test
    public void viewerApplies() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Owen");
        State.UserAccount viewer = EmailLoginRun.registeredAccount("Vera");
        State.Recording recording = sharedByApplication(owner, viewer, "Quarterly");

        Activity detail = RecordsRun.openRecording(viewer, "Quarterly");
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> detail.findViewById(R.id.apply_btn) != null
                && detail.findViewById(R.id.apply_btn).isShown()));
        ((EditText) detail.findViewById(R.id.apply_reason_et)).setText("I was there");
        EmailLoginRun.click(detail, R.id.apply_btn);
        // Polled until the server holds a request for this recording and viewer, since applying
        // goes over the network.
        assertTrue(AppRun.waitFor(() -> AppRun.server().state().applyOf(recording.id, viewer.code) != null));
        State.PermissionApply apply = AppRun.server().state().applyOf(recording.id, viewer.code);
        // A fresh request has status 1; approval later moves it to 2.
        assertEquals(1, apply.status);
        assertEquals("I was there", apply.reason);
    }

    @Test
    public void ownerApprovesOrFindsRecordingDeleted() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Olga");
        State.UserAccount viewer = EmailLoginRun.registeredAccount("Vlad");
        State.UserAccount late = EmailLoginRun.registeredAccount("Lena");
        State.Recording recording = sharedByApplication(owner, viewer, "Annual");
        State.PermissionApply apply = applied(owner, viewer, recording);
        // A second request for another recording, which is then marked deleted while its message
        // stays in place.
        State.Recording gone = sharedByApplication(owner, late, "Offsite");
        applied(owner, late, gone);
        gone.deleted = true; // deleted by its owner on another device meanwhile

        Activity home = EmailLoginRun.logIn(owner);
        // readIv showing is taken as the sign that the requests reached the home page.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.readIv).isShown())); // the requests arrived
        EmailLoginRun.click(home, R.id.messageCenterContainer);
        Activity center = EmailLoginRun.followStarted(home);
        assertTrue(AppRun.screen(center), AppRun.waitFor(() -> AppRun.visibleTexts(center).contains("Lena")));

        // Lena's request opens a page that must only toast that the recording is gone; it is
        // finished by hand so the center is back on top for the next row.
        EmailLoginRun.clickRow(center, "Lena");
        Activity deleted = EmailLoginRun.followStarted(center);
        assertTrue(AppRun.waitFor(() -> "The recording has been deleted".equals(UserTaps.latestToast())));
        deleted.finish();

        EmailLoginRun.clickRow(center, "Vlad");
        Activity audit = EmailLoginRun.followStarted(center);
        assertTrue(audit instanceof ApplyAuditActivity);
        assertTrue(AppRun.screen(audit), AppRun.waitFor(() -> audit.findViewById(R.id.approve_tv).isShown()));
        EmailLoginRun.click(audit, R.id.approve_tv);
        // Approval must both set status 2 and let the viewer's code view the recording.
        assertTrue(AppRun.waitFor(() -> apply.status == 2));
        assertTrue(AppRun.server().state().canView(recording, viewer.code));
    }
}
