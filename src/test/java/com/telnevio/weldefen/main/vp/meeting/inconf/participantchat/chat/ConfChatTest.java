/*
 * Checks chat text both ways: the user opens the participants-and-chat dialog, switches to tab 1,
 * types and sends a message, and the host RoomPeer must receive it with the user's join name as
 * sname. The host's reply must then show as text in the dialog. dialogView and chat are shared
 * with ChatImageTest to reach the dialog's views.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.ParticipantChatFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** C7: chat in the meeting: a text to the room reaches the other peer, and the other peer's text shows. */
@RunWith(RobolectricTestRunner.class)
public class ConfChatTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void textsBothWays() {
        State.Meeting meeting = MeetingRun.runningMeeting("Stand-up");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        UserTaps.pause();
        activity.findViewById(R.id.btn_participant).performClick();
        AppRun.idle();
        View dialog = dialogView(activity);
        TabLayout tabs = dialog.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        AppRun.idle();
        EditText input = dialog.findViewById(R.id.et_input_msg);
        input.setText("Hello all");
        UserTaps.pause();
        dialog.findViewById(R.id.btn_send_msg).performClick();
        // The send is checked at the host's socket, not on the screen.
        assertTrue(AppRun.waitFor(() -> host.got("messageReceived")));
        JsonObject received = host.last("messageReceived");
        assertEquals("Hello all", received.get("content").getAsString());
        // sname carries the name Alice joined with in MeetingRun.join.
        assertEquals("Alice", received.get("sname").getAsString());

        host.sendMessage("reply-1", "txt", "Hi Alice");
        // The reply is looked for anywhere in the dialog's view tree until it shows.
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(dialog, "Hi Alice") != null));
        host.leave();
    }

    static View dialogView(InConfMainActivity activity) {
        // The dialog's decor view is answered, so lookups search the dialog window and not the
        // activity's.
        return ((DialogFragment) chat(activity)).getDialog().getWindow().getDecorView();
    }

    static Fragment chat(InConfMainActivity activity) {
        // Only child fragments of each top-level fragment are checked, one level down; the first
        // ParticipantChatFragment found wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof ParticipantChatFragment) {
                    return child;
                }
            }
        }
        throw new AssertionError("no participant and chat dialog");
    }
}
