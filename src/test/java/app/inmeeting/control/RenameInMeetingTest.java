/*
 * Joins a running meeting as Alice, opens the participant list, picks "change nickname" from her
 * own row and submits a new name. It then waits for both the stub server's room and the app's list
 * to show that name. The static helpers are shared with the other in-meeting tests: participants
 * finds the participant dialog's view, editText finds a shown text field, and peerName reads a
 * joined peer's display name.
 */
package app.inmeeting.control;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.ParticipantChatFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Rooms;
import stubserver.State;

/** C6: a member renames themself from their row in the participant list; the room sees the new name. */
@RunWith(RobolectricTestRunner.class)
public class RenameInMeetingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void renameSelf() {
        State.Meeting meeting = MeetingRun.runningMeeting("Retro");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        // The app's own account code is read after joining, so this device's peer on the server
        // can be matched by id.
        String me = AccountMemory.getInstance().getCode();

        UserTaps.pause();
        activity.findViewById(R.id.btn_participant).performClick();
        AppRun.idle();
        View list = participants(activity);
        assertTrue(AppRun.screen(activity), AppRun.waitFor(() -> UserTaps.findText(list, "Alice(Me)") != null));
        assertTrue(AppRun.screen(activity), UserTaps.clickText(list, "Alice(Me)"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(sheet.getWindow().getDecorView(), activity.getString(R.string.change_nickname)));
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = editText(rename.getWindow().getDecorView());
        // The dollar sign in the name lets the checks confirm the text reaches the server and the
        // row unchanged.
        name.setText("Ali$cia");
        assertTrue(UserTaps.clickText(rename.getWindow().getDecorView(), activity.getString(R.string.tmt_common_ok)));

        // The server's room is checked first; the list label, with its "(Me)" suffix, is checked
        // after.
        assertTrue(AppRun.waitFor(() -> "Ali$cia".equals(peerName(meeting, me))));
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Ali$cia(Me)") != null));
        host.leave();
    }

    /**
     * Returns the display name of the joined peer whose id equals code, or null while no such peer
     * is joined, which makes it fit for polling with waitFor.
     */
    static String peerName(State.Meeting meeting, String code) {
        for (Rooms.Peer peer : Rooms.of(AppRun.server().state()).joinedPeers(meeting.conferenceUri)) {
            if (peer.id.equals(code)) {
                return peer.displayName;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first EditText that is shown, skipping hidden ones. null
     * means no visible field exists anywhere in the tree.
     */
    static EditText editText(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks one level down, among each top-level fragment's child fragments, for the
     * ParticipantChatFragment and returns its dialog window's decor view. The dialog must already
     * be showing. If no fragment matches, the calling test fails with an AssertionError.
     */
    static View participants(InConfMainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof ParticipantChatFragment) {
                    return ((DialogFragment) child).getDialog().getWindow().getDecorView();
                }
            }
        }
        throw new AssertionError("no participant and chat dialog");
    }
}
