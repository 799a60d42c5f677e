/*
 * Joins a running meeting with a host peer in the room, sends a 👍 quick reply from the emoji
 * popup, and checks that the host's peer receives it as a message carrying the content and the
 * sender's name. The host then sends a text message. The meeting page must show both messages as
 * "name: text" rows in the danmaku container, and the container must be visible.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.ellevik.teameet.preview.PreviewRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** C7: an emoji quick reply from the bottom bar reaches the other peer; chat messages show as danmaku rows on the meeting page. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void quickReplyAndDanmaku() {
        State.Meeting meeting = MeetingRun.runningMeeting("Retro");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        PreviewRun.tap(activity.findViewById(R.id.iv_emoji));
        AppRun.idle();
        // The emoji picker opens as a PopupWindow, which is taken from the application's shadow as
        // the latest popup shown.
        PopupWindow emojis = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(emojis.isShowing());
        assertTrue(UserTaps.clickText(emojis.getContentView(), "👍"));
        assertTrue(AppRun.waitFor(() -> host.got("messageReceived")));
        // The host's last messageReceived must carry the emoji as "content" and the user's display
        // name as "sname".
        JsonObject received = host.last("messageReceived");
        assertEquals("👍", received.get("content").getAsString());
        assertEquals("Alice", received.get("sname").getAsString());

        host.sendMessage("danmaku-1", "txt", "Good point");
        View danmaku = activity.findViewById(R.id.fl_danmaku_container);
        // Danmaku rows read "sender: text", so the host's message appears as "Hannah: Good point"
        // and the user's own reply as "Alice: 👍".
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(activity).contains("Hannah: Good point")));
        assertTrue(AppRun.visibleTexts(activity).contains("Alice: 👍"));
        // The container itself must be VISIBLE, not only the rows inside it.
        assertEquals(View.VISIBLE, danmaku.getVisibility());
        host.leave();
    }
}
