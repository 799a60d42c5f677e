package com.telnevio.weldefen.main.vp.myrecords;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.State;

/** R1 and R3: My Records lists the account's recordings with the cloud-space bar; delete one. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @AfterClass
    public static void logOutForLaterTests() {
        RecordsRun.forget();
    }

    @Test
    public void listsRecordingsOfTheAccountWithCloudSpace() {
        State state = AppRun.server().state();
        State.UserAccount account = RecordsRun.account("Rita");
        state.addRecording(account, null, "Weekly sync", 60_000L, 5L * 1024 * 1024, 1, 45,
                Arrays.asList("Rita: Hello all", "Rita: Let us start"));

        MyRecordsActivity records = RecordsRun.openMyRecords(account);

        assertTrue(AppRun.screen(records), AppRun.waitFor(() -> RecordsRun.row(records, "Weekly sync") != null));
        TextView space = records.findViewById(R.id.cloudSpaceTv);
        assertTrue(space != null && space.isShown() && space.getText().length() > 0);
    }

    @Test
    public void deletesOwnRecordingAfterConfirming() {
        State state = AppRun.server().state();
        State.UserAccount account = RecordsRun.account("Dora");
        State.Recording recording = state.addRecording(account, null, "Old demo", 60_000L, 1024L * 1024, 1, 45,
                Arrays.asList("Dora: Bye"));
        MyRecordsActivity records = RecordsRun.openMyRecords(account);
        assertTrue(AppRun.waitFor(() -> RecordsRun.row(records, "Old demo") != null));

        View row = RecordsRun.row(records, "Old demo");
        ((View) row.getParent()).findViewById(R.id.delete_layout).performClick();
        AppRun.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.rightBtn).performClick();

        assertTrue(AppRun.waitFor(() -> recording.deleted && RecordsRun.row(records, "Old demo") == null));
        assertFalse(state.recordingsListedFor(account.code).contains(recording));
    }
}
