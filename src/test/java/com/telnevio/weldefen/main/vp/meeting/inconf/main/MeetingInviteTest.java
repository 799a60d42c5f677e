/*
 * Joins a meeting with no one else in the room and drives three ways of passing it on: the
 * invitation card's copy button, its invite button, and the info sheet opened from the title. The
 * link shown on the card is read once and then used as the expected value for the clipboard, the
 * share text and the sheet, so all of them must agree with it. After each copy, the clipboard
 * helper reads the first item of the primary clip.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** C13: inviting others while alone (copy the link, share the invitation) and the meeting's info sheet. */
@RunWith(RobolectricTestRunner.class)
public class MeetingInviteTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void inviteCardAndInfoSheetCopyAndShare() {
        State.Meeting meeting = MeetingRun.runningMeeting("Planning");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        TextView link = activity.findViewById(R.id.invite_link_text);
        // Alone in the meeting: the invitation card with the meeting's link.
        assertTrue(AppRun.waitFor(() -> link.isShown() && link.getText().toString().endsWith("/i/" + meeting.conferenceId)));
        // Kept as the expected value for every later check; the wait above ensures it already ends
        // with /i/ and the conference ID.
        String inviteLink = link.getText().toString();
        assertTrue(inviteLink.startsWith("http://" + AppRun.server().host() + ":" + AppRun.server().port()));

        PreviewRun.tap(activity.findViewById(R.id.copy_link_view));
        assertEquals(inviteLink, clipboard(activity));
        // latestToast gives the last toast shown, which confirms that the copy raised the success
        // message.
        assertEquals(activity.getString(R.string.tmt_common_copy_successfully), UserTaps.latestToast());

        // Invite: the system share sheet with the invitation text, which carries the link.
        PreviewRun.tap(activity.findViewById(R.id.invite_button));
        // The invite button starts a chooser rather than the send intent itself;
        // getNextStartedActivity takes the next intent the activity started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent travels inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(inviteLink));

        // The title's meeting info: topic, ID and link, each ID and link copied from there.
        PreviewRun.tap(activity.findViewById(R.id.layout_mid_info));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // dialogTexts gathers the sheet's texts; containsAll ignores their order and any other
        // texts.
        assertTrue(PreviewRun.dialogTexts(sheet).containsAll(java.util.List.of("Planning", meeting.conferenceId, inviteLink)));
        // Each copy replaces the clipboard, so the ID and then the link are each checked right
        // after their own tap.
        PreviewRun.tap(sheet.findViewById(R.id.iv_invite_id_copy));
        assertEquals(meeting.conferenceId, clipboard(activity));
        PreviewRun.tap(sheet.findViewById(R.id.iv_invite_link_copy));
        assertEquals(inviteLink, clipboard(activity));
    }

    /**
     * Reads the text of the primary clip's first item; it throws NullPointerException if nothing
     * has been copied yet.
     */
    private static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
