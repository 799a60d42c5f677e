/*
 * Seeds two accounts and a finished meeting of the other account that the user took part in, plus
 * that account's recording of it and the user's own recording. It then opens My Records as the
 * user and deletes both rows through the swipe delete button and the confirmation dialog. The
 * shared recording must end up hidden for the user but not deleted, and the own recording deleted
 * on the server.
 */
package com.telnevio.weldefen.main.vp.myrecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.State;

/** R3: deleting an own recording and one shared with the user, from My Records. */
@RunWith(RobolectricTestRunner.class)
public class DeleteRecordTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void deletesOwnAndSharedRecordings() {
        State state = AppRun.server().state();
        State.UserAccount user = EmailLoginRun.registeredAccount("Dora");
        State.UserAccount other = EmailLoginRun.registeredAccount("Omar");
        // The meeting started two hours ago and ended one hour ago (7,200,000 and 3,600,000 ms
        // before now).
        State.Meeting meeting = state.addMeeting(other, "Review", System.currentTimeMillis() - 7_200_000L, System.currentTimeMillis() - 3_600_000L, State.CONF_ENDED);
        // Listing the user as a participant is what the test relies on for the other account's
        // recording to appear in the user's list.
        meeting.participants.add(user.code);
        // The shared recording is 5 MB and belongs to the meeting; the own recording is 10 MB and
        // has no meeting.
        State.Recording shared = state.addRecording(other, meeting, "Their review", 60_000L, 5L * 1024 * 1024, 0, 45, Arrays.asList("Omar: Hi"));
        State.Recording own = state.addRecording(user, null, "My notes", 60_000L, 10L * 1024 * 1024, 0, 45, Arrays.asList("Dora: Hi"));

        MyRecordsActivity records = RecordsRun.openMyRecords(user);
        assertTrue(AppRun.waitFor(() -> RecordsRun.row(records, "Their review") != null));
        // The space text is read before any deletion so it can be compared after the shared
        // recording is removed.
        String used = ((TextView) records.findViewById(R.id.cloudSpaceTv)).getText().toString();
        delete(records, "Their review");
        // The shared recording took none of the user's space.
        assertEquals(used, ((TextView) records.findViewById(R.id.cloudSpaceTv)).getText().toString());
        // The own recording is deleted last; its server flag is checked below.
        delete(records, "My notes");

        assertTrue(own.deleted);
        // The shared recording stays on the server and is only hidden for this user.
        assertTrue(!shared.deleted && shared.hiddenFor.contains(user.code));
        assertEquals(null, RecordsRun.row(records, "Their review"));
    }

    /** Swipe's delete button on the row, then Delete in the confirmation. */
    private static void delete(MyRecordsActivity records, String name) {
        assertTrue(AppRun.waitFor(() -> RecordsRun.row(records, name) != null));
        // The row's parent is the swipe layout that holds the delete button.
        android.view.View swipe = (android.view.View) RecordsRun.row(records, name).getParent();
        EmailLoginRun.tap(swipe.findViewById(R.id.delete_layout));
        // The latest dialog is the confirmation that the delete button opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EmailLoginRun.tap(dialog.findViewById(R.id.rightBtn));
        // The recording name is the failure message if its row stays on screen.
        assertTrue(name, AppRun.waitFor(() -> RecordsRun.row(records, name) == null));
    }
}
