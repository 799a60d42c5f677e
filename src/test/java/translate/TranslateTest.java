/*
 * Drives the app under Robolectric against the stub server to start and stop AI translation in a
 * meeting and to check the host's permission switch. Most tests build a running meeting on the
 * server with meeting(), put a RoomPeer in the host seat, join as Alice and tap through the More
 * menu. They then poll the server's State.Meeting until its translating map or translate flag
 * shows the change. The server is started once for the class, and EmailLoginRun.forgetAccount runs
 * after each test.
 */
package translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.JalmeNixActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** C10: AI translation started and stopped from the meeting's More menu; the host's permission. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; meeting() later reads and edits the server's state
        // through AppRun.server() as well.
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    /**
     * translate is the meeting's permission flag. hostDisallowsTranslation passes 0, which ends in
     * the host-not-allow toast, and the other tests pass 1.
     */
    private static State.Meeting meeting(int translate) {
        State.Meeting meeting = MeetingRun.runningMeeting("Translation");
        meeting.translate = translate;
        // Gives the meeting creator's account a teldaLio of 500;
        // hostSwitchesMembersTranslationInSettings sets the same value on its host.
        AppRun.server().state().account(meeting.creatorCode).teldaLio = 500;
        return meeting;
    }

    /** Joins beside the host and starts translation from More; first use in this meeting shows the language sheet → confirm. */
    private static InConfMainActivity joinAndTranslate(State.Meeting meeting) {
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__more));
        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__start_ai_translation));
        UserTaps.tapText(activity, activity.getString(R.string.tmt_common_confirm));
        return activity;
    }

    /** Stopping asks for confirmation first; once confirmed the server translates for no one. */
    private static void confirmStop(InConfMainActivity activity, State.Meeting meeting) {
        Dialog confirm = ShadowDialog.getLatestDialog();
        // clickText reports whether it found the label, so a missing confirm button fails here
        // rather than as a timeout in the wait below.
        assertTrue(UserTaps.clickText(confirm.getWindow().getDecorView(), activity.getString(R.string.tmt_common_confirm)));
        // Polls the server state, because the stop request reaches the server asynchronously;
        // waitFor's boolean is what gets asserted.
        assertTrue(AppRun.waitFor(() -> meeting.translating.isEmpty()));
    }

    @Test
    public void startAndStopTranslation() {
        State.Meeting meeting = meeting(1);
        // A separate peer holds the host code in the room while Alice joins; it leaves at the end
        // of the test.
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = joinAndTranslate(meeting);
        // Alice's account code is the key the server uses both in translating and in members.
        String code = com.telnevio.weldefen.main.data.account.AccountMemory.getInstance().getCode();
        // The meeting page shows its translation entry once the app has the server's answer.
        assertTrue(AppRun.waitFor(() -> meeting.translating.containsKey(code) && AppRun.visibleTexts(activity).contains("English")));
        // Confirming the language sheet without changing it leaves English, which is stored as
        // "en".
        assertEquals("en", meeting.members.get(code).translateLanguage);

        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__more));
        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__stop_ai_translation));
        confirmStop(activity, meeting);
        host.leave();
    }

    @Test
    public void stopTranslationFromTheEntry() {
        State.Meeting meeting = meeting(1);
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = joinAndTranslate(meeting);
        // Unlike the first test, this only checks that someone is translating, not that it is
        // Alice's code.
        assertTrue(AppRun.waitFor(() -> !meeting.translating.isEmpty() && AppRun.visibleTexts(activity).contains("English")));

        // The meeting page's entry shows the target language; its sheet stops translation.
        UserTaps.tapText(activity, "English");
        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__stop_ai_translation));
        confirmStop(activity, meeting);
        host.leave();
    }

    /** The host, translating, stops members from using AI translation in the meeting's Settings (More → Settings). */
    @Test
    public void hostSwitchesMembersTranslationInSettings() {
        // Carol hosts her own meeting here, so the one translating is also the one changing the
        // settings.
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        carol.teldaLio = 500;
        InConfMainActivity activity = MeetingRun.host(carol, "Translation");
        // Looks up on the server the meeting that Carol's host call created.
        State.Meeting meeting = MeetingRun.hostedMeeting(carol);
        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__more));
        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__start_ai_translation));
        UserTaps.tapText(activity, activity.getString(R.string.tmt_common_confirm));
        assertTrue(AppRun.waitFor(() -> !meeting.translating.isEmpty() && AppRun.visibleTexts(activity).contains("English")));

        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__more));
        UserTaps.tapText(activity, activity.getString(R.string.tmt_common_setting));
        // follow returns the activity that the Settings tap started.
        JalmeNixActivity settings = (JalmeNixActivity) AppRun.follow(activity);
        String allow = settings.getString(R.string.in_meeting__allow_member_use_ai_translate);
        // The host options close the list, below the screen's fold: the user scrolls down to them.
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // Scrolling to the last item brings the host options into view. waitFor then retries until
        // the row is laid out, and AppRun.screen supplies the failure message.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppRun.screen(settings), AppRun.waitFor(() -> UserTaps.findText(settings.getWindow().getDecorView(), allow) != null));
        // Flips the switch in that row; turning members' translation off asks for confirmation
        // first.
        UserTaps.row(list, allow).findViewById(R.id.switchButton).performClick();
        // Lets the confirmation dialog show before getLatestDialog reads it.
        AppRun.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Checks that the latest dialog is the not-allow confirmation and not some earlier one.
        assertTrue(confirm != null && UserTaps.findText(confirm.getWindow().getDecorView(), settings.getString(R.string.in_meeting__comfirm_to_not_allow_member_use_translate)) != null);
        assertTrue(UserTaps.clickText(confirm.getWindow().getDecorView(), settings.getString(R.string.tmt_common_confirm)));
        // The server's translate flag dropping to 0 is the outcome the test can observe.
        assertTrue(AppRun.waitFor(() -> meeting.translate == 0));
    }

    @Test
    public void hostDisallowsTranslation() {
        State.Meeting meeting = meeting(0);
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__more));
        UserTaps.tapText(activity, activity.getString(R.string.in_meeting__start_ai_translation));
        // With translate at 0, the tap ends in the host-not-allow toast, and nothing is
        // translating on the server.
        assertEquals(activity.getString(R.string.in_meeting__host_not_allow_member_use_ai_translate), UserTaps.latestToast());
        assertTrue(meeting.translating.isEmpty());
        host.leave();
    }
}
