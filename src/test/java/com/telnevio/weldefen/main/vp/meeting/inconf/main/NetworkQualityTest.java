/*
 * Joins with the host present, waits for the network level icon in the title bar, and opens its
 * details sheet. The sheet's figures are compared with what the server holds for the app's peer.
 * Latency is checked against that peer's measured round trip, while loss, score and description
 * are checked against fixed values. The peer helper scans the room's joined peers for the account
 * code and fails the test if it is absent.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Rooms;
import stubserver.State;

/** C14: the network quality indicator in the meeting's title bar and the details it opens. */
@RunWith(RobolectricTestRunner.class)
public class NetworkQualityTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void indicatorOpensTheMeasuredNetworkDetails() {
        State.Meeting meeting = MeetingRun.runningMeeting("Network");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.iv_net_obmebex_level).isShown()));

        PreviewRun.tap(activity.findViewById(R.id.iv_net_obmebex_level));
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView latency = sheet.findViewById(R.id.tv_lag_value);
        // Looked up after the join, so the peer is in the room; its round trip field is read again
        // on each poll.
        Rooms.Peer me = peer(meeting, AccountMemory.getInstance().getCode());
        // Half the round trip the server measured to this device, its loss and its score.
        assertTrue(AppRun.waitFor(() -> (me.roundTripMillis / 2 + "ms").equals(latency.getText().toString())));
        // No loss is expected, shown with one decimal place as 0.0%.
        assertEquals("0.0%", text(sheet, R.id.tv_packet_loss_rate_value));
        // The score 10 and the "better" label form one string.
        assertEquals("10" + activity.getString(R.string.qos_better), text(sheet, R.id.tv_qos_value));
        assertEquals(activity.getString(R.string.network_connection_is_normal), text(sheet, R.id.tv_net_description));
        host.leave();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The same scan as MeetingRun.inRoom, but it returns the peer itself so its fields can be
     * read.
     */
    private static Rooms.Peer peer(State.Meeting meeting, String code) {
        for (Rooms.Peer peer : Rooms.of(AppRun.server().state()).joinedPeers(meeting.conferenceUri)) {
            if (peer.id.equals(code)) {
                return peer;
            }
        }
        throw new AssertionError("not in the room: " + code);
    }
}
