package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.service.meeting.InMeetingService;
import com.telnevio.weldefen.main.widget.VideoConfFloatingView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Rooms;
import stubserver.State;

/** C1: into the meeting screen; the room joined over the signalling socket, own and others' tiles. */
@RunWith(RobolectricTestRunner.class)
public class EnterMeetingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void joinedRoomShowsOwnAndRemoteTiles() {
        State.Meeting meeting = MeetingRun.runningMeeting("Weekly sync");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        // The host's device hears of the newcomer and receives their microphone and camera.
        assertTrue(AppRun.waitFor(() -> host.got("newPeer") && host.consumers.size() == 2));
        assertEquals(2, Rooms.of(AppRun.server().state()).joinedPeers(meeting.conferenceUri).size());
        // The host's video fills the screen, the user's own video floats over it.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(activity).containsAll(java.util.List.of("Hannah(Host)", "Alice(Me)"))));
        View floating = MeetingRun.find(activity, VideoConfFloatingView.class);
        assertTrue(AppRun.waitFor(() -> !floating.findViewById(R.id.layout_no_video).isShown()));
        assertTrue(floating.findViewById(R.id.video_renderer).isShown());
        assertTrue(activity.findViewById(R.id.zoomlayout).isShown());
        assertTrue(AppRun.waitFor(() -> !activity.findViewById(R.id.layout_no_video).isShown()));

        // The meeting keeps running in the foreground service the screen started.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(InMeetingService.class.getName(), service.getComponent().getClassName());
        InMeetingService running = Robolectric.buildService(InMeetingService.class, service).create().startCommand(0, 1).get();
        Notification notification = shadowOf(running).getLastForegroundNotification();
        assertEquals(activity.getString(R.string.meeting_in_progress), shadowOf(notification).getContentTitle().toString());
        host.leave();
    }
}
