/*
 * The first test drops the user's room connection on the server while the user is blacklisted, so
 * that every rejoin is refused. It times the app's joinConference requests on Robolectric's clock
 * from the moment the app posts the PROGRESS rejoin event. There must be exactly three requests,
 * spaced about 3, 5 and 8 seconds apart. Then a disconnected dialog must appear, and its OK button
 * must lead to the meeting result. The second test reports a failed send transport to the media
 * engine's listener. It then waits until the server holds new ICE parameters for both transports
 * and each one matches the parameters the local transport holds. joinRequests drains the server's
 * request queue, so each call counts only the requests since the previous call.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.eventbus.EBRejoinMeeting;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResultActivity;

import app.conference.ZendaNexEngine;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.zendanex.droid.Transport;
import org.zendanex.droid.lib.RoomClient;

import stubserver.Rooms;
import stubserver.State;

/**
 * C16 branches: the room connection drops (no 4000 close), the app rejoins on its own with a
 * 3/5/8 s back-off, at most three times; when the server refuses all three, the disconnected
 * dialog leaves the meeting to the meeting result. A transport the media engine reports as
 * failed gets new ICE parameters from the server for both transports (restartIce).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoRejoinTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void threeRefusedRejoinsAfterADroppedConnectionLeaveTheMeeting() throws Exception {
        State.Meeting meeting = MeetingRun.runningMeeting("Standup");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        String code = AccountMemory.getInstance().getCode();
        // Drains Alice's first join, so only rejoin requests are counted from here on.
        joinRequests();

        // While the connection is gone the host removes Alice: every rejoin is refused (3017).
        meeting.blacklist.add(code);
        // The subscriber is registered before the drop, so the first PROGRESS event cannot be
        // missed.
        RejoinStart start = new RejoinStart();
        EventBus.getDefault().register(start);
        // drop returns how many connections it closed; exactly one means only Alice's connection
        // went away.
        assertEquals(1, Rooms.of(AppRun.server().state()).drop(meeting.conferenceUri, code));
        assertTrue(AppRun.waitFor(() -> host.got("peerClosed")));

        // First rejoin 3 s after the app noticed the drop, then 5 s, then 8 s (Robolectric's clock), never a fourth.
        int[] backOff = {3000, 5000, 8000};
        assertTrue(AppRun.waitFor(() -> start.at >= 0));
        // The first gap is measured from the PROGRESS event, and each later gap from the previous
        // request.
        long last = start.at;
        for (int attempt = 0; attempt < 3; attempt++) {
            long[] at = {0};
            assertTrue("rejoin " + (attempt + 1), waitForJoinRequest(at));
            long waited = at[0] - last;
            assertTrue("back-off before rejoin " + (attempt + 1) + ": " + waited, waited > backOff[attempt] - 1000 && waited < backOff[attempt] + 1500);
            last = at[0];
        }
        // Advances Robolectric's clock 20 s, longer than the largest back-off, so any fourth
        // attempt would have been sent by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, joinRequests());
        assertFalse(MeetingRun.inRoom(meeting, code));

        String message = activity.getString(R.string.conference_disconnected_dialog_content);
        // The dialog counts only when it is showing and its texts contain the disconnected
        // message, so an older dialog that is not showing does not match.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && PreviewRun.dialogTexts(ShadowDialog.getLatestDialog()).contains(message)));
        Dialog disconnected = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(disconnected.getWindow().getDecorView(), activity.getString(R.string.tmt_common_ok)));
        AppRun.idle();

        assertNotNull(PreviewRun.waitForStart(activity, MeetingResultActivity.class));
        // The meeting screen must finish once the result screen has been started.
        assertTrue(AppRun.waitFor(activity::isFinishing));
        host.leave();
    }

    @Test
    public void aFailedTransportRestartsIceOnBothTransports() throws Exception {
        State.Meeting meeting = MeetingRun.runningMeeting("Standup");
        MeetingRun.join(meeting, "Alice");
        String code = AccountMemory.getInstance().getCode();
        Rooms.Peer peer = null;
        for (Rooms.Peer p : Rooms.of(AppRun.server().state()).joinedPeers(meeting.conferenceUri)) {
            if (p.id.equals(code)) {
                peer = p;
            }
        }
        assertNotNull(peer);
        // The server must hold exactly two transports for the peer, and the local send and receive
        // transports are matched against them by id.
        assertEquals(2, peer.transports.size());
        Map<String, JsonObject> before = new HashMap<>();
        for (Rooms.Transport transport : peer.transports.values()) {
            // The copy is deep, so any later change the server makes to its parameters cannot
            // change this baseline.
            before.put(transport.id, transport.iceParameters.deepCopy());
        }
        RoomClient client = ZendaNexEngine.getRoomClient();
        // The transports are private fields of RoomClient and are read by reflection.
        Transport send = (Transport) AppRun.field(client, RoomClient.class, "mSendTransport");
        Transport recv = (Transport) AppRun.field(client, RoomClient.class, "mRecvTransport");

        // The media engine reports the send transport's ICE as failed.
        Transport.Listener listener = (Transport.Listener) AppRun.field(send, Transport.class, "listener");
        // Calling the listener directly makes the app react as if the media engine itself had
        // reported the failure.
        listener.onConnectionStateChange(send, "failed");

        Rooms.Peer self = peer;
        assertTrue(AppRun.waitFor(() -> {
            for (Rooms.Transport transport : self.transports.values()) {
                // A server transport whose id is not the send transport's is compared with the
                // receive transport.
                Transport local = transport.id.equals(send.getId()) ? send : recv;
                if (transport.iceParameters.equals(before.get(transport.id))
                        || !transport.iceParameters.equals(JsonParser.parseString((String) AppRun.field(local, Transport.class, "iceParameters")))) {
                    return false;
                }
            }
            return true;
        }));
        // Restarting ICE must keep the user in the room rather than rejoining it.
        assertTrue(MeetingRun.inRoom(meeting, code));
    }

    /** Robolectric's time at which the app began to rejoin (its PROGRESS event). */
    public static class RejoinStart {
        /**
         * -1 means no PROGRESS event yet. The field is volatile, so a write made on whichever
         * thread EventBus delivers on is seen by the polling test.
         */
        volatile long at = -1;

        @Subscribe
        public void onEvent(EBRejoinMeeting event) {
            // Only the first PROGRESS event is recorded; later attempts do not move the start
            // time.
            if (at < 0 && event.getState() == EBRejoinMeeting.State.PROGRESS) {
                at = SystemClock.uptimeMillis();
            }
        }
    }

    /** Waits (running the main looper) for the app's next joinConference; at[0]: Robolectric's time of it. */
    private static boolean waitForJoinRequest(long[] at) throws InterruptedException {
        // Twenty seconds of real time bound the wait. Each pass advances Robolectric's clock by 50
        // ms, so the recorded time is within about 50 ms of the request.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (joinRequests() > 0) {
                at[0] = SystemClock.uptimeMillis();
                return true;
            }
            // The short real sleep lets the app's network threads run between steps of the looper.
            Thread.sleep(10);
        }
        return false;
    }

    /** joinConference requests the server has had since the last call. */
    private static int joinRequests() throws InterruptedException {
        int count = 0;
        RecordedRequest request;
        while ((request = AppRun.server().mockWebServer().takeRequest(0, TimeUnit.MILLISECONDS)) != null) {
            // Requests with a null path are skipped, and only paths containing joinConference are
            // counted.
            if (request.getPath() != null && request.getPath().contains("/tmt/conference/joinConference")) {
                count++;
            }
        }
        return count;
    }
}
