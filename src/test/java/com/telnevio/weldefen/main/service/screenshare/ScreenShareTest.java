/*
 * Checks screen sharing in a running meeting and the floating window shown during a share. In the
 * first test a host peer joins through RoomPeer and the user joins the same meeting through the
 * app. The user taps share, the system capture request is granted, and the share service is
 * started by hand. The test then checks that the user's producers rise on the stub room and the
 * host's consumers rise with them, and that a still screen's resent frame keeps its chroma. The
 * second test drags the floating window. producers() reads the counts from the stub server's
 * Rooms.
 */
package com.telnevio.weldefen.main.service.screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.conference.ZendaNexEngine;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;
import com.telnevio.weldefen.main.widget.ScreenShareFloatingView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.zendanex.droid.lib.PeerConnectionUtils;
import org.zendanex.droid.lib.RoomClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        String me = AccountMemory.getInstance().getCode();
        // The microphone's and the camera's, produced by the room client's worker after the join.
        assertTrue(AppRun.waitFor(() -> producers(meeting, me) >= 2));
        int before = producers(meeting, me);
        AppRun.waitFor(() -> host.consumers.size() >= before);
        // These counts form the baseline that the share must exceed.
        int seen = host.consumers.size();

        // The app drops a tap that comes less than a second after the previous one.
        UserTaps.pause();
        activity.findViewById(R.id.btn_screen_share).performClick();
        AppRun.idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        // Answering the capture request with RESULT_OK stands for the user granting the system
        // dialog.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        AppRun.idle();
        Intent service;
        // Other services may have been started first, so they are skipped until the share
        // service's intent is found; assertNotNull fails if the queue runs out before that.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service);
        } while (!ScreenShareService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run a started service by itself, so it is created and started here
        // from the captured intent.
        Robolectric.buildService(ScreenShareService.class, service).create().startCommand(0, 1);
        AppRun.idle();
        assertTrue(AppRun.waitFor(() -> producers(meeting, me) > before));
        assertTrue(AppRun.waitFor(() -> host.consumers.size() > seen));

        // A screen of odd width: its frame goes out, and the copy resent while the screen stands
        // still keeps its colours.
        RoomClient client = ZendaNexEngine.getRoomClient();
        List<VideoFrame> sent = new CopyOnWriteArrayList<>();
        ((VideoTrack) AppRun.field(client, RoomClient.class, "mLocalScreenVideoTrack")).addSink(sent::add);
        VideoSource source = (VideoSource) AppRun.field(AppRun.field(client, RoomClient.class, "mPeerConnectionUtils"), PeerConnectionUtils.class, "mScreenVideoSource");
        // A 5x4 I420 buffer has chroma planes of 3x2, that is ceil(5/2) by ceil(4/2), which gives
        // the six bytes filled per plane below.
        JavaI420Buffer screen = JavaI420Buffer.allocate(5, 4);
        for (int i = 0; i < 6; i++) {
            screen.getDataU().put(i, (byte) 40);
            screen.getDataV().put(i, (byte) 100);
        }
        source.getCapturerObserver().onFrameCaptured(new VideoFrame(screen, 0, System.nanoTime()));
        // The first frame is the one captured; a second frame is the copy resent while the screen
        // stands still.
        assertTrue(AppRun.waitFor(() -> sent.size() > 1));
        VideoFrame.I420Buffer resent = sent.get(1).getBuffer().toI420();
        // Reading at index strideU gives the first byte of the second chroma row, so this checks
        // that the row after the first still holds 40; the V check below does the same for 100.
        assertEquals(40, resent.getDataU().get(resent.getStrideU()));
        assertEquals(100, resent.getDataV().get(resent.getStrideV()));
        host.leave();
    }

    /** The share's floating window, shown while the app is in the background, follows a sideways drag. */
    @Test
    public void floatingWindowFollowsSidewaysDrag() {
        ScreenShareService.start(RuntimeEnvironment.getApplication(), true, null);
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // get() returns the service instance, whose window manager holds the floating view.
        ScreenShareService service = Robolectric.buildService(ScreenShareService.class, popup).create().startCommand(0, 1).get();
        AppRun.idle();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // get() throws if no ScreenShareFloatingView was added to the window manager.
        View floating = windows.getViews().stream().filter(v -> v instanceof ScreenShareFloatingView).findFirst().get();
        int x = ((WindowManager.LayoutParams) floating.getLayoutParams()).x;

        long now = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 80, 60, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 180, 60, 0));
        // The touch goes down at x 80 and moves to 180 with y unchanged, so dx is 100 and the
        // window's x must become its old value plus 100.
        assertEquals(x + 100, ((WindowManager.LayoutParams) floating.getLayoutParams()).x);
    }

    static int producers(State.Meeting meeting, String code) {
        // Only the peers that have joined this meeting's room are scanned.
        for (Rooms.Peer peer : Rooms.of(AppRun.server().state()).joinedPeers(meeting.conferenceUri)) {
            if (peer.id.equals(code)) {
                return peer.producers.size();
            }
        }
        // Returns 0 when the peer has not joined, so waits on the count start from zero.
        return 0;
    }
}
