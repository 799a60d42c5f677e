package com.telnevio.weldefen.main.service.screenshare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Rooms;
import stubserver.State;

/** C8: a member shares the screen once the system's capture request is granted. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void shareScreen() {
        State.Meeting meeting = MeetingRun.runningMeeting("Demo");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        String me = AccountMemory.getInstance().getCode2();
        int before = producers(meeting, me);
        AppRun.waitFor(() -> host.consumers.size() >= before);
        int seen = host.consumers.size();

        UserTaps.pause();
        activity.findViewById(R.id.btn_screen_share).performClick();
        AppRun.idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        AppRun.idle();
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service);
        } while (!ScreenShareService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(ScreenShareService.class, service).create().startCommand(0, 1);
        AppRun.idle();
        assertTrue(AppRun.waitFor(() -> producers(meeting, me) > before));
        assertTrue(AppRun.waitFor(() -> host.consumers.size() > seen));
        host.leave();
    }

    static int producers(State.Meeting meeting, String code) {
        for (Rooms.Peer peer : Rooms.of(AppRun.server().state()).joinedPeers(meeting.conferenceUri)) {
            if (peer.id.equals(code)) {
                return peer.producers.size();
            }
        }
        return 0;
    }
}
