/*
 * Joins a meeting with the host peer present and flips each media control twice, reading the
 * result from the server's member record for the app's account: audioOn and videoOn go 1, 0, 1.
 * For the microphone, it also waits for the host peer to be told that its consumer paused and then
 * resumed. The camera switch is checked by a change in the shared preview provider's videoEnabled
 * value, with video left on.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.effect.PreviewSharedDataProvider;
import stubserver.State;

/** C3: mute and unmute, camera off and on, switch camera, as the others in the room see it. */
@RunWith(RobolectricTestRunner.class)
public class MicCameraTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void micAndCameraButtonsPauseAndResumeWhatOthersReceive() {
        State.Meeting meeting = MeetingRun.runningMeeting("Stand-up");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        // The member entry is fetched once and polled afterwards, so the checks rely on the server
        // updating this same object.
        State.Member me = meeting.members.get(AccountMemory.getInstance().getCode());
        assertTrue(AppRun.waitFor(() -> me.audioOn == 1 && me.videoOn == 1));

        MeetingRun.tap(activity.findViewById(R.id.btn_mute));
        assertTrue(AppRun.waitFor(() -> me.audioOn == 0 && host.got("consumerPaused")));
        MeetingRun.tap(activity.findViewById(R.id.btn_mute));
        assertTrue(AppRun.waitFor(() -> me.audioOn == 1 && host.got("consumerResumed")));

        MeetingRun.tap(activity.findViewById(R.id.btn_video_open));
        assertTrue(AppRun.waitFor(() -> me.videoOn == 0));
        MeetingRun.tap(activity.findViewById(R.id.btn_video_open));
        assertTrue(AppRun.waitFor(() -> me.videoOn == 1));

        // The value before the switch; the switch must change it, whichever way it starts.
        Boolean front = PreviewSharedDataProvider.getInstance().videoEnabled.getValue();
        MeetingRun.tap(activity.findViewById(R.id.layout_switch_camera));
        assertTrue(AppRun.waitFor(() -> front != PreviewSharedDataProvider.getInstance().videoEnabled.getValue()));
        assertNotEquals(front, PreviewSharedDataProvider.getInstance().videoEnabled.getValue());
        // Switching camera keeps the video on at the server.
        assertEquals(1, me.videoOn);
        host.leave();
    }
}
