/*
 * Gives an account 100 MB of cloud space and seeds a 92 MB recording, so opening My Records must
 * show the almost-full tip. Adding 8 MB more brings use to 100 MB out of 100 MB, and a refresh
 * must then show the full tip. tipShown tells the two tips apart by the dialog's title text.
 */
package com.telnevio.weldefen.main.vp.myrecords;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** R1 branches: My Records warns once the cloud space is 90 % used, and again when it is full. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTipTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    /**
     * Returns false when there is no dialog or it is no longer showing; otherwise compares the
     * title with the string resource.
     */
    private static boolean tipShown(MyRecordsActivity records, int titleRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        TextView title = dialog.findViewById(R.id.titleTv);
        return title != null && records.getString(titleRes).contentEquals(title.getText());
    }

    @Test
    public void warnsAtNinetyAndHundredPercent() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Kim");
        account.diskTotal = 100L * 1024 * 1024;
        state.addRecording(account, null, "Big one", 60_000L, 92L * 1024 * 1024, 0, 45, null);

        MyRecordsActivity records = RecordsRun.openMyRecords(account);
        assertTrue(AppRun.waitFor(() -> tipShown(records, R.string.tmt_cloud_elrerel_almost_full_title)));
        // Dismissed so that, until a new dialog appears, tipShown sees a dialog that is not
        // showing and keeps waiting.
        ShadowDialog.getLatestDialog().dismiss();

        state.addRecording(account, null, "Last one", 60_000L, 8L * 1024 * 1024, 0, 45, null);
        ((RefreshLayout) records.findViewById(R.id.refreshLayout)).autoRefresh();
        assertTrue(AppRun.waitFor(() -> tipShown(records, R.string.tmt_cloud_elrerel_full_title)));
    }
}
