/*
 * Picks French as the voice language in the meeting settings and checks both the server and the
 * screen. The app joins a running meeting as Alice beside a host RoomPeer and opens Setting from
 * More through SubtitleTest.menu. It then chooses French in the My language sheet and confirms.
 * The server member for the logged-in code must then carry fr, and the sheet must close with
 * French left on the row.
 */
package subtitle3;

import static org.junit.Assert.assertTrue;


import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.RoomPeer;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.JalmeNixActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** C10: the voice language chosen in the meeting's subtitle settings (More → Setting → My language). */
@RunWith(RobolectricTestRunner.class)
public class VoiceLanguageTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void chooseVoiceLanguage() {
        State.Meeting meeting = MeetingRun.runningMeeting("Voice language");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");

        SubtitleTest.menu(activity, R.string.tmt_common_setting);
        // follow's result is cast straight to JalmeNixActivity, so any other next activity fails
        // here with a ClassCastException.
        JalmeNixActivity settings = (JalmeNixActivity) AppRun.follow(activity);
        UserTaps.tapText(settings, settings.getString(R.string.in_meeting__my_language_title));
        // The sheet's language list loads in the background.
        assertTrue(AppRun.screen(settings), AppRun.waitFor(() -> AppRun.visibleTexts(settings).contains("French")));
        UserTaps.tapText(settings, "French");
        UserTaps.tapText(settings, settings.getString(R.string.tmt_common_confirm));

        // The member is looked up by the code the app is logged in with, which is the key of
        // Alice's entry in meeting.members.
        String code = AccountMemory.getInstance().getCode();
        assertTrue(AppRun.waitFor(() -> "fr".equals(meeting.members.get(code).voiceLanguage)));
        // The sheet closes and the My language row shows the new language.
        String sheetTitle = settings.getString(R.string.in_meeting__my_language_dialog_title);
        // Both conditions must hold in the same poll: the sheet title is gone, while French is
        // still visible on the My language row.
        assertTrue(AppRun.screen(settings), AppRun.waitFor(() -> !AppRun.visibleTexts(settings).contains(sheetTitle)
                && AppRun.visibleTexts(settings).contains("French")));
        host.leave();
    }
}
