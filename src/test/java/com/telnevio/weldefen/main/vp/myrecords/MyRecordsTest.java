package com.telnevio.weldefen.main.vp.myrecords;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.State;

/** R1: My Records, opened from the logged-in home, lists the account's recordings under the cloud-space bar. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void listsRecordingsUnderCloudSpaceBar() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Rita");
        state.addRecording(account, null, "Weekly sync", 60_000L, 5L * 1024 * 1024, 1, 45,
                Arrays.asList("Rita: Hello all", "Rita: Let us start"));

        MyRecordsActivity records = RecordsRun.openMyRecords(account);

        // The space used is the seeded recording's size, out of the account's total.
        assertTrue(AppRun.screen(records), AppRun.waitFor(() -> AppRun.visibleTexts(records).contains("5MB / 1GB")));
        // Rows: the space bar, the month group and the recording.
        RecyclerView list = records.findViewById(R.id.groupRecyclerView);
        assertTrue(list.getAdapter().getItemCount() == 3);
    }
}
