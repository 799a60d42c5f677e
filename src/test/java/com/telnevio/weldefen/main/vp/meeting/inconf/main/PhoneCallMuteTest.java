/*
 * Grants phone state permission, joins with the host present, and moves the call state through the
 * Robolectric telephony shadow. Each result is read from the app's audio producer on the server. A
 * ringing call pauses that producer, tells the host peer its consumer paused, and sends a cmd
 * notice with conf_mute 1; going idle resumes it. If the user muted first, an off-hook then idle
 * leaves it paused. The helper answers null until an audio producer exists, so the waits compare
 * with Boolean constants instead of unboxing.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubserver.Rooms;
import stubserver.State;

/** C18: a phone call mutes the microphone in the meeting; when it ends the microphone is back on, unless the user had muted it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallMuteTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void callMutesMicAndCallEndRestoresIt() {
        State.Meeting meeting = MeetingRun.runningMeeting("Standup");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        // Granted before the join, so the permission is in place when the meeting screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        String code = AccountMemory.getInstance().getCode();
        // FALSE and not just non-null: the microphone must be producing and unpaused before any
        // call.
        assertTrue(AppRun.waitFor(() -> Boolean.FALSE.equals(micPaused(meeting, code))));

        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        // Ringing alone, with no answer, is enough to mute.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppRun.waitFor(() -> Boolean.TRUE.equals(micPaused(meeting, code)) && host.got("consumerPaused")));
        // The others are told the microphone is off.
        assertTrue(AppRun.waitFor(() -> host.notifications.stream().anyMatch(n -> n.get("method").getAsString().equals("cmd")
                && n.toString().contains("\"ext_type\":\"conf_mute\",\"ext_value\":\"1\""))));

        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(AppRun.waitFor(() -> Boolean.FALSE.equals(micPaused(meeting, code)) && host.got("consumerResumed")));

        // Muted by the user before a call: the call's end leaves the microphone off.
        PreviewRun.tap(activity.findViewById(R.id.btn_mute));
        assertTrue(AppRun.waitFor(() -> Boolean.TRUE.equals(micPaused(meeting, code))));
        // A call answered and ended while the user has the microphone muted.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // With no state change to wait for, the app is idled four times so the call handling runs
        // before the single check.
        for (int i = 0; i < 4; i++) {
            AppRun.idle();
        }
        // Unboxing here throws NullPointerException if the audio producer is gone.
        assertTrue(micPaused(meeting, code));
        host.leave();
    }

    /** Whether the peer's microphone producer on the server is paused; null while it has none. */
    private static Boolean micPaused(State.Meeting meeting, String code) {
        for (Rooms.Peer peer : Rooms.of(AppRun.server().state()).joinedPeers(meeting.conferenceUri)) {
            if (peer.id.equals(code)) {
                // The first audio producer found gives the answer; a peer without one falls
                // through to null.
                for (Rooms.Producer producer : peer.producers.values()) {
                    if ("audio".equals(producer.kind)) {
                        return producer.paused;
                    }
                }
            }
        }
        return null;
    }
}
